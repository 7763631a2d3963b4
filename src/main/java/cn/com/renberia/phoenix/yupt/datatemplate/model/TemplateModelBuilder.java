/*
 * Reads a template XML file with dom4j and turns every element into a model object through
 * IModelParser. Each child's model is created with its parent's model, depth-first in document
 * order. doLoad clears rootObject first, so a load that fails before parsing leaves getRootObject
 * returning null.
 */
package cn.com.renberia.phoenix.yupt.datatemplate.model;

import java.io.File;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 读取打印数据模板文件(.cpdt)，生成模型对象树
 */
public class TemplateModelBuilder {

    private final IModelParser parser = new ModelParser();

    private XmlObjectInfo rootObject;

    /**
     * 加载模板文件
     *
     * @param file 模板文件
     * @param monitor
     * @throws IOException 文件不存在
     * @throws CoreException 文件格式错误
     */
    public void doLoad(File file, IProgressMonitor monitor) throws IOException, CoreException {
        rootObject = null;
        // A missing path or a directory throws IOException before the monitor task begins.
        if (!file.isFile()) {
            throw new IOException(String.format("打印数据模板文件不存在 [%s]", file));
        }
        monitor.beginTask(file.getName(), IProgressMonitor.UNKNOWN);
        try {
            Document document = new SAXReader().read(file);
            Element root = document.getRootElement();
            rootObject = parser.toModel(null, root);
            buildChildren(rootObject, root);
        } catch (DocumentException ex) {
            // A parse error becomes a CoreException with an ERROR status that keeps the original
            // exception. monitor.done in finally runs on success and on failure.
            throw new CoreException(new Status(IStatus.ERROR, "cn.com.renberia.phoenix",
                    String.format("打印数据模板文件格式错误 [%s]", file), ex));
        } finally {
            monitor.done();
        }
    }

    private void buildChildren(XmlObjectInfo parent, Element element) {
        // Recursion depth follows the nesting depth of the XML. A leaf element makes one toModel
        // call and no further recursion.
        for (Element child : element.elements()) {
            buildChildren(parser.toModel(parent, child), child);
        }
    }

    /**
     * 返回根节点(PrintDataTemplate)的模型，加载失败时为null
     *
     * @return XmlObjectInfo
     */
    public XmlObjectInfo getRootObject() {
        return rootObject;
    }
}
