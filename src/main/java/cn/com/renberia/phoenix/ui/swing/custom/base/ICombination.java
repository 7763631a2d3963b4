package cn.com.renberia.phoenix.ui.swing.custom.base;

/**
 * 控件-组合(Combination).<br>
 * Combination.
 */
public interface ICombination {
}
