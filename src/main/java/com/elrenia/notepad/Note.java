/*
 * Plain holder for a note's id, title and date. The strings start empty and the id starts at 0
 * until they are set.
 */
package com.elrenia.notepad;

public class Note {
	 private long id;
	  private String Title = "";
	  private String date = "";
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
}
