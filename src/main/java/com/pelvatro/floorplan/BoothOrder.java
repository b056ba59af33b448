package com.pelvatro.floorplan;

/**
 * One booth of the exhibit hall as Floorplan reloads it for the briefcase: its corners and size
 * in floor units, its booth number, exhibitor and briefcase state.
 */
public class BoothOrder {
	/**
	 * The ints default to 0 and the strings to null until set. Nothing ties width and height to
	 * the corners.
	 */
	private int topX, topY, bottomX, bottomY, width, height;
	/**
	 * isDeleted is kept as the text it was set to, not as a boolean.
	 */
	private String booth, exhibitor, isDeleted;

	public int getTopX() {
		return topX;
	}

	public void setTopX(int topX) {
		this.topX = topX;
	}

	public int getTopY() {
		return topY;
	}

	public void setTopY(int topY) {
		this.topY = topY;
	}

	public int getBottomX() {
		return bottomX;
	}

	public void setBottomX(int bottomX) {
		this.bottomX = bottomX;
	}

	public int getBottomY() {
		return bottomY;
	}

	public void setBottomY(int bottomY) {
		this.bottomY = bottomY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getBooth() {
		return booth;
	}

	public void setBooth(String booth) {
		this.booth = booth;
	}

	public String getExhibitor() {
		return exhibitor;
	}

	public void setExhibitor(String exhibitor) {
		this.exhibitor = exhibitor;
	}

	public String getisDeleted() {
		return isDeleted;
	}

	public void setisDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}
}
