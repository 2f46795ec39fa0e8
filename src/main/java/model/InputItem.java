/*
 * Fixed description of one input row. Every value is set once in the constructor and only read
 * back through getters, so a row's icons, hint resource, length limit and input type never change
 * after it is built.
 */
package model;

/**
 * 登录类弹窗中的一行输入框。inputType: 2 帐号, 3 密码（右侧图标切换明文）, 4 选填项
 */
public class InputItem {
	private int leftIconRes;
	private int rightIconRes;
	/**
	 * Controls the right icon only; the right text is governed separately by isRightTextHidden.
	 */
	private boolean rightIconHidden;
	private int inputType;
	private int hintRes;
	private int maxLength;

	public InputItem(int leftIconRes, int rightIconRes, boolean rightIconHidden, int inputType, int hintRes, int maxLength) {
		this.leftIconRes = leftIconRes;
		this.rightIconRes = rightIconRes;
		this.rightIconHidden = rightIconHidden;
		this.inputType = inputType;
		this.hintRes = hintRes;
		this.maxLength = maxLength;
	}

	public int getLeftIconRes() {
		return leftIconRes;
	}

	public int getRightIconRes() {
		return rightIconRes;
	}

	public boolean isRightIconHidden() {
		return rightIconHidden;
	}

	public int getInputType() {
		return inputType;
	}

	public int getHintRes() {
		return hintRes;
	}

	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * No row hides the text on its right, so an optional row shows its label and gets the
	 * adapter's hint handling.
	 */
	public boolean isRightTextHidden() {
		// Constant, whatever the inputType, so account, password and optional rows all behave the
		// same here.
		return false;
	}
}
