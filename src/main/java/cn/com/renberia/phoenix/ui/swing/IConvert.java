package cn.com.renberia.phoenix.ui.swing;

/**
 * 将模型层与用swing实现的视图控件相关的对象
 * 进行转换的转换器
 *
 * @param <U>
 * @param <M>
 */
public interface IConvert<U,M> {
    /**
     * 将m层对象转换为u层对象
     * @param mValue    m层对象
     * @return  u层对象
     */
    U m2u(Object mValue);

    /**
     * 将u层对象转换为m层对象
     * @param uValue    u层对象
     * @return  m层对象
     */
    M u2m(Object uValue);
}
