/*
 * Plain holder for one list row: id, title, date and an image file name. The strings start empty
 * and the id starts at 0 until the setters change them.
 */
package com.elrenia.notepad;

public class ListModel {
	 private long id;
	  private String Title = "";
	  private String date = "";
	  
	  private String ImageFilename = "";
	  
	    public void setTitle(String str)
	    {
	    	Title=str;
	    }
	    public void setdate(String str)
	    {
	    	date=str;
	    }
	    public String getTitle()
	    {
	    	return Title;
	    }
	    public String getdate()
	    {
	    	return date; 
	    }

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImageFilename(String imageFilename) {
		ImageFilename = imageFilename;
	}

	public String getImageFilename() {
		return ImageFilename;
	}


}
