/*
 * Holds nine ChildItem values in fixed numbered slots. The constructor fills all nine at once, and
 * each slot can then be read or replaced on its own through its getter and setter. No slot is
 * checked, so any of them may hold null, and nothing links the slots to each other.
 */
package braretro.cellcom.com.cn.bean;

public class AreaChild {

	/**
	 * The slots are separate fields, not a collection, so visiting all of them takes nine getter
	 * calls in order.
	 */
	private ChildItem childItem1;
	private ChildItem childItem2;
	private ChildItem childItem3;
	private ChildItem childItem4;
	private ChildItem childItem5;
	private ChildItem childItem6;
	private ChildItem childItem7;
	private ChildItem childItem8;
	private ChildItem childItem9;
	
	/**
	 * Arguments are stored in the order given; since all share one type, passing them out of order
	 * swaps slots with no error.
	 */
	public AreaChild(ChildItem childItem1, ChildItem childItem2,
			ChildItem childItem3, ChildItem childItem4, ChildItem childItem5,
			ChildItem childItem6, ChildItem childItem7, ChildItem childItem8,
			ChildItem childItem9) {
		// Calls Object's constructor, which would run anyway.
		super();
		this.childItem1 = childItem1;
		this.childItem2 = childItem2;
		this.childItem3 = childItem3;
		this.childItem4 = childItem4;
		this.childItem5 = childItem5;
		this.childItem6 = childItem6;
		this.childItem7 = childItem7;
		this.childItem8 = childItem8;
		this.childItem9 = childItem9;
	}

	public ChildItem getChildItem1() {
		return childItem1;
	}

	/**
	 * Each setter replaces one slot and leaves the other eight unchanged.
	 */
	public void setChildItem1(ChildItem childItem1) {
		this.childItem1 = childItem1;
	}

	public ChildItem getChildItem2() {
		return childItem2;
	}

	public void setChildItem2(ChildItem childItem2) {
		this.childItem2 = childItem2;
	}

	public ChildItem getChildItem3() {
		return childItem3;
	}

	public void setChildItem3(ChildItem childItem3) {
		this.childItem3 = childItem3;
	}

	public ChildItem getChildItem4() {
		return childItem4;
	}

	public void setChildItem4(ChildItem childItem4) {
		this.childItem4 = childItem4;
	}

	public ChildItem getChildItem5() {
		return childItem5;
	}

	public void setChildItem5(ChildItem childItem5) {
		this.childItem5 = childItem5;
	}

	public ChildItem getChildItem6() {
		return childItem6;
	}

	public void setChildItem6(ChildItem childItem6) {
		this.childItem6 = childItem6;
	}

	public ChildItem getChildItem7() {
		return childItem7;
	}

	public void setChildItem7(ChildItem childItem7) {
		this.childItem7 = childItem7;
	}

	public ChildItem getChildItem8() {
		return childItem8;
	}

	public void setChildItem8(ChildItem childItem8) {
		this.childItem8 = childItem8;
	}

	public ChildItem getChildItem9() {
		return childItem9;
	}

	public void setChildItem9(ChildItem childItem9) {
		this.childItem9 = childItem9;
	}
	
	
	
}
