/*
 * Array adapter for a spinner of category names that inflates spinner_row for each item, drawing
 * the closed spinner's label in white and each drop-down row in black.
 */
package com.elrenia.notepad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

	private Context context;
	private ArrayList<String> data;
	public Resources res;
	LayoutInflater inflater;

	public CustomSpinnerAdapter(Context context, ArrayList<String> category) {
		super(context, R.layout.spinner_row, category);

		// Cache the context
		this.context = context;

		// Cache the category list.
		this.data = category;

		// Cache the LayoutInflate to avoid asking for a new one each time.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Used for the closed spinner; the white text colour is its only difference from
		// getCustomView.
		View rowView = inflater.inflate(R.layout.spinner_row, parent, false);
		TextView label = rowView.findViewById(R.id.tvCategory);
		label.setTextColor(Color.WHITE);
		label.setText(data.get(position).toString());
		return rowView;
	}

	/**
	 * Builds each drop-down row; position indexes the same category list handed to the
	 * constructor, so an index past its end throws from data.get.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View rowView = inflater.inflate(R.layout.spinner_row, parent, false);
		// get TextView from the drop down list
		TextView label = rowView.findViewById(R.id.tvCategory);
		label.setTextColor(Color.BLACK);
		label.setText(data.get(position).toString());

		return rowView;
	}

}
