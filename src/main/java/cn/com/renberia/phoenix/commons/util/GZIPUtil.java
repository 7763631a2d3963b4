/*
 * Compresses and expands data in two formats: GZIP for in-memory byte ranges, and ZIP archives for
 * files on disk. The zipFiles and zipDirectory overloads all lead into one recursive zipEntry
 * walk, which names each entry by its path below the starting point and copies file bytes through
 * a 1 MiB buffer; zipFiles limits that walk to a chosen set of absolute paths. The two unzipFile
 * methods read entries from a ZipFile with a given name encoding or from a streaming
 * ZipInputStream, and both pass each entry name through resolveEntryFile before writing under the
 * target folder.
 */
package cn.com.renberia.phoenix.commons.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 文件压缩/解压工具类，包括文件解压和压缩两大块。 支持GZIP/ZIP两种格式。
 * 
 */
public class GZIPUtil {

    /**
     * 使用gzip进行压缩
     * 
     * @param content
     * @param off
     * @param len
     * @return
     */
    public static byte[] zip(byte[] content, int off, int len) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzipOut = new GZIPOutputStream(out);
        gzipOut.write(content, off, len);
        // Closing the GZIP stream writes the remaining deflated data and the trailer; reading out
        // before this would give an incomplete GZIP stream.
        gzipOut.close();
        return out.toByteArray();
    }

    /**
     * Decompresses the GZIP data held in content[pos, pos+len) and returns all expanded bytes;
     * input without a GZIP header makes the GZIPInputStream constructor throw.
     */
    public static byte[] unzip(byte[] content, int pos, int len) throws IOException {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(content, pos, len);
        GZIPInputStream zipIn = new GZIPInputStream(byteIn);
        // The compressed length is only a starting capacity; the buffer grows as the data expands.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream(len);
        byte[] buff = new byte[BUFFER_SIZE];
        int length = 0;
        while ((length = zipIn.read(buff)) != -1) {
            byteOut.write(buff, 0, length);
        }
        zipIn.close();
        return byteOut.toByteArray();
    }

    /**
     * 压缩到指定的文件
     * @param srcFiles 制定需要压缩的文件()
     * @param zipFile 压缩后生产的文件
     * @param relativePath srcFiles文件相对应的路径，压缩成文件格式为相对路径格式
     * @throws IOException
     */
    public static void zipFiles(File[] srcFiles, File zipFile, File relativePath) throws IOException {
        zipFiles(srcFiles, zipFile, "", relativePath);
    }

    
    /**
     * 压缩到指定的文件
     * 
     * @param srcFiles 源文件列表
     * @param zipFile 生成压缩后文件
     * @param comment 注释
     * @param relativePath 相对路径，生成的压缩文件采用相对路径格式
     * @throws IOException 当压缩过程出错时抛出
     */
    public static void zipFiles(File[] srcFiles, File zipFile, String comment, File relativePath) throws IOException {
        OutputStream out = null;
        try {
            // The inner overload writes the whole archive; errors from the final close here are
            // ignored.
            out = new BufferedOutputStream(new FileOutputStream(zipFile));
            zipFiles(srcFiles, out, comment,relativePath);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 压缩到指定的输出流
     * 
     * @param srcFiles 源文件
     * @param out 压缩后存放地址
     * @throws IOException 当压缩过程出错时抛出
     */
    public static void zipFiles(File[] srcFiles, OutputStream out, File relativePath) throws IOException {
        zipFiles(srcFiles, out, "", relativePath);
    }

    /**
     * 压缩到指定的输出流
     * 
     * @param srcFiles 源文件列表
     * @param out 生成压缩后文件
     * @param comment 注释
     * @throws IOException 当压缩过程出错时抛出
     */
    public static void zipFiles(File[] srcFiles, OutputStream out, String comment, File relativePath) throws IOException {
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(out);
            // With a null or empty array no entries are written, but the archive is still finished
            // with its comment.
            if (srcFiles != null && srcFiles.length > 0) {
                // Absolute paths of the requested files form the selection; the walk starts from
                // the direct children of relativePath, so entry names are relative to it, e.g.
                // relativePath /data and source /data/logs/a.txt give the entry logs/a.txt.
                Set<String> includeFilePaths = new HashSet<String>();
                for (int i = 0; i < srcFiles.length; i++) {
                	String absolutePath = srcFiles[i].getAbsolutePath();
                	includeFilePaths.add(absolutePath);
                }
                // relativePath must be an existing directory here, because listFiles returns null
                // otherwise.
                File[] files = relativePath.listFiles();
				for (int i = 0; i < files.length; i++) {
					// A child is descended into only if some selected path begins with the child's
					// own path.
					if (containsPath(files[i].getAbsolutePath(), includeFilePaths)) {
						zipEntry(files[i], zipOut, "", includeFilePaths);
					}
				}
            }
            // The comment is set after the entries and stored when close writes the central
            // directory. Errors from close are passed to the caller.
            zipOut.setComment(comment);
        } finally {
            if (zipOut != null) {
                zipOut.close();
            }
        }
    }

    /**
     * 压缩指定的文件夹到指定的压缩文件
     * 
     * @param srcDir 源文件所在目录
     * @param targetFile 生成压缩文件
     * @param comment 注释
     * @throws Exception
     */
    public static void zipDirectory(File srcDir, File targetFile, String comment) throws Exception {
        OutputStream out = null;
        try {
            // On failure the file stream is closed quietly and the original exception is rethrown;
            // on success this method does not close out itself.
            out = new FileOutputStream(targetFile);
            zipDirectory(srcDir, out, comment);
            out.flush();
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception el) {
                }
            }
            throw e;
        }
    }

    /**
     * 压缩指定的文件夹到指定的输出流
     * 
     * @param srcDir 目标文件夹
     * @param out 生成压缩后文件
     * @param comment 注释
     * @throws IOException
     */
    public static void zipDirectory(File srcDir, OutputStream out, String comment) throws IOException {
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(out);
            // An empty rootPath makes the directory's own name the first path segment, e.g. srcDir
            // logs holding a.txt yields the entry logs/a.txt; a null selection includes every
            // file.
            zipEntry(srcDir, zipOut, "", null);
            zipOut.setComment(comment);
        } finally {
            if (zipOut != null) {
                zipOut.close();
            }
        }
    }
    /**
     * Returns true when any selected path starts with path, that is, path is the selected path
     * itself or a string prefix of it such as an ancestor directory; the whole set is scanned on
     * each call.
     */
    private static boolean containsPath(String path, Set<String> includeFilePaths ){
    	for (Iterator<String> iterator = includeFilePaths.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			int index = key.indexOf(path);
			if(index== 0){
				return true;
			}
		}
    	return false;
    }
    /**
     * 递归压缩方法
     * 
     * @param srcFile 源文件
     * @param zipOut 压缩文件输出流，所有压缩数据都将输出到这里
     * @param rootPath 相对路径
     * @param includeFilePaths 指定srcFile下面文件的包含关系，如果该值不为null，则表示只有包含在该集合中的文件才被压缩。
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static void zipEntry(File srcFile, ZipOutputStream zipOut, String rootPath,
            Set<String> includeFilePaths) throws FileNotFoundException,
            IOException {
        // Entry names join segments with '/' whatever the platform separator, as ZIP entry names
        // use it.
        StringBuilder sb = new StringBuilder();
        if (rootPath != null && rootPath.length() > 0) {
            sb.append(rootPath);
            sb.append("/");
        }
        sb.append(srcFile.getName());
        String path = sb.toString();
        // Directories get no entry of their own, so an empty directory leaves nothing in the
        // archive; entries follow the order listFiles returns.
        if (srcFile.isDirectory()) {
            File[] fileList = srcFile.listFiles();
            for (File file : fileList) {
                zipEntry(file, zipOut, path,includeFilePaths);
            }
        } else {
        	// With a non-empty selection a file is written only if its exact absolute path was
        	// selected, so a selected directory does not by itself bring in its files.
        	if(includeFilePaths != null && includeFilePaths.size() > 0){
            	String absolutePath = srcFile.getAbsolutePath();
            	if (!includeFilePaths.contains(absolutePath)) {
            		return;
            	}
            }
            InputStream in = null;
            boolean flag = false;
            try {
                in = new BufferedInputStream(new FileInputStream(srcFile));
                // The source is opened before the entry is started, so a missing file throws
                // without leaving an open entry.
                zipOut.putNextEntry(new ZipEntry(path));
                // flag records that an entry was opened, so closeEntry in finally runs only when
                // there is one to close.
                flag = true;
                int len = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((len = in.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, len);
                }
                zipOut.flush();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception el) {
                    }
                }
                if (flag) {
                    zipOut.closeEntry();
                }
            }
        }
    }

    /**
     * 解压文件
     * 
     * @param srcFile 压缩文件
     * @param folder 解压后输出的路径
     * @param encoding 编码格式
     * @throws IOException 当解压过程出错时抛出
     */
    public static void unzipFile(File srcFile, File folder, String encoding)
            throws IOException {
        // The encoding decides how entry names are decoded into file names.
        ZipFile zipFile = new ZipFile(srcFile, encoding);
        try {
        Enumeration<ZipEntry> e = zipFile.getEntries();
        ZipEntry entry = null;
        while (e.hasMoreElements()) {
            entry = e.nextElement();
            InputStream in = null;
            OutputStream out = null;
            try {
                // Each name is checked before any directory or file is created for it.
                File entryFile = resolveEntryFile(folder, entry.getName());
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    // Parent directories are created here because an archive may hold files
                    // without separate directory entries, or list files before them.
                    File parentFile = entryFile.getParentFile();
                    if (parentFile != null && !parentFile.isDirectory()) {
                        parentFile.mkdirs();
                    }
                    InputStream zipIn = zipFile.getInputStream(entry);
                    in = new BufferedInputStream(zipIn);
                    out = new BufferedOutputStream(new FileOutputStream(
                            entryFile));
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len = -1;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception el) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception el) {
                    }
                }
            }
        }
        } finally {
            // The archive is closed even if extracting an entry fails; entries already written
            // stay on disk.
            zipFile.close();
        }
    }

    /**
     * 把压缩的输入流的内容解压到指定的目录下。
     * 
     * @param in
     * @param folder
     * @throws ZipException
     * @throws IOException
     */
    public static void unzipFile(InputStream in, File folder)
            throws ZipException, IOException {
        // Neither zipIn nor in is closed here; the caller keeps ownership of the source stream.
        ZipInputStream zipIn = new ZipInputStream(in);
        java.util.zip.ZipEntry entry = null;
        while ((entry = zipIn.getNextEntry()) != null) {
            OutputStream out = null;
            try {
                File entryFile = resolveEntryFile(folder, entry.getName());
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    File parentFile = entryFile.getParentFile();
                    if (parentFile != null && !parentFile.isDirectory()) {
                        parentFile.mkdirs();
                    }

                    out = new BufferedOutputStream(new FileOutputStream(
                            entryFile));
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len = -1;
                    // Reading zipIn returns -1 at the end of the current entry, not of the whole
                    // stream, so each loop copies exactly one entry.
                    while ((len = zipIn.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                }
            } finally {
                if (out != null) {
                    // Unlike the other methods, a failure while closing the output file is not
                    // swallowed and ends the extraction.
                    out.close();
                }
            }
        }
    }

    /**
     * Resolves name against folder and throws IOException when its canonical path lies outside
     * folder, e.g. folder /data/out with name ../x resolves to /data/x; a null folder resolves
     * against the working directory.
     */
    private static File resolveEntryFile(File folder, String name) throws IOException {
        File entryFile = new File(folder, name);
        File baseDir = folder != null ? folder : new File("");
        String base = baseDir.getCanonicalPath();
        String target = entryFile.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/outside from passing as inside
        // /data/out.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target folder: " + name);
        }
        return entryFile;
    }

    /**
     * A fresh 1 MiB buffer is allocated per call or per copied file; none is shared.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;
}
