/*
 * A RecyclerView adapter shows each row of a notes Cursor as a card coloured from its categoryId
 * and tracks ticked notes by row id in selectedList. updateItems replaces the cursor without
 * closing the old one, and changeCursor closes it first; neither calls a notify method. updateItem
 * turns the per-card checkboxes on or off. A long press calls the owning NoteListActivity's
 * enableMoveToTrashBar, and a tap opens NonEditableNoteActivity for the note only while checkboxes
 * are hidden. GetSelectedRowIDs hands back the live selection list.
 */
package com.elrenia.notepad;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elrenia.notepad.util.ColorEnum;

import java.util.ArrayList;
import java.util.ListIterator;

public class NoteListAdapter extends RecyclerView.Adapter
{
    /**
     * Shared by every bind and click handler, so each one moves it to its own position before
     * reading.
     */
    Cursor cursor;
    Context context;
    /**
     * Controls checkbox visibility on the next bind and whether a tap opens the note.
     */
    private boolean showCheckBox;
    private boolean enableAllCheckBox;

    ArrayList<Integer> trashList   = new ArrayList<Integer>();
    /**
     * Row ids of ticked notes, keyed by _id rather than position, so a tick follows its note when
     * the list scrolls or views are recycled.
     */
    ArrayList<Integer> selectedList = new ArrayList<Integer>();

    public NoteListAdapter(Context context){
        this.context = context;
    }

    public void updateItems(Cursor cursor){
        this.cursor  =   cursor;
    }

    public void updateItem(ArrayList<Integer> trashList,boolean showCheckBox){
        this.showCheckBox = showCheckBox;
        this.enableAllCheckBox =  enableAllCheckBox ;
        this.trashList = trashList;
    }

    public void changeCursor(Cursor newCursor){
        NotesDbAdapter.closeCursor(cursor);
        this.cursor = newCursor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem    = LayoutInflater.from(context).inflate(R.layout.note_list_adapter_item,parent,false);
        return new NoteViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        NoteViewHolder viewHolder = (NoteViewHolder) holder;
        // The listener is removed before the box is set, so that resetting a recycled view does
        // not change selectedList. Each bind shows the box ticked while its note is selected.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(false);
        // Binds nothing else when the cursor has no row at this position, so the recycled view
        // keeps its earlier texts and listeners.
        if(cursor.moveToPosition(position)){
            // Row ids are read as int, so selection matching uses int values.
            final Integer rowIdOfNote  = cursor.getInt(cursor.getColumnIndex("_id"));
            viewHolder.checkBox.setChecked(selectedList.contains(rowIdOfNote));
            String  title = cursor.getString(cursor.getColumnIndex("title"));
            String  date  = cursor.getString(cursor.getColumnIndex("date"));
            String  content = cursor.getString(cursor.getColumnIndex("body"));

            viewHolder.title.setText(title);
            viewHolder.date.setText(date);
            viewHolder.content.setText(content);

            String colorLight = ColorEnum.getColorFromID((cursor.getInt(cursor.getColumnIndex("categoryId"))));
            String colorDark = ColorEnum.getDarkColorFromID((cursor.getInt(cursor.getColumnIndex("categoryId"))));

            viewHolder.leftColorMarker.setBackgroundColor(Color.parseColor(colorDark));
            viewHolder.rightColorMarker.setBackgroundColor(Color.parseColor(colorDark));

            viewHolder.item_view.setBackgroundColor(Color.parseColor(colorLight));


            if(showCheckBox)
            {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            viewHolder.item_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    ((NoteListActivity)context).enableMoveToTrashBar();
                    return true;
                }
            });

            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                     if(isChecked) {
                         AddOrRemoveItemFromSelectedList(rowIdOfNote, true);
                     }
                     else{
                         AddOrRemoveItemFromSelectedList(rowIdOfNote, false);
                     }
                }
            });

            viewHolder.item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if(!showCheckBox)
                    if (cursor.moveToPosition(position)) {
                        Intent intent = new Intent(context, NonEditableNoteActivity.class);
                        intent.putExtra("_id",
                                cursor.getLong(cursor.getColumnIndex("_id")));
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Each call changes selectedList at once, on the calling (UI) thread, where it is also read.
     * Adding does not check for an existing entry. Removing drops every occurrence of rowId.
     */
    public void AddOrRemoveItemFromSelectedList(final int rowId, final boolean isAdd){

        if(isAdd)
            selectedList.add(rowId);
        else {
            ListIterator<Integer> it = selectedList.listIterator();
            while (it.hasNext()) {
                if (it.next().equals(rowId))
                    it.remove();
            }
        }
    }

    @Override
    public int getItemCount() {
        // No cursor has been set yet, so the list shows no items.
        if (cursor != null)
            return cursor.getCount();
        return 0;
    }

    ArrayList<Integer> GetSelectedRowIDs(){
        // Returns the adapter's own list, so later ticks and unticks show up in the caller's
        // reference.
        return selectedList;
    }


    private class NoteViewHolder extends RecyclerView.ViewHolder {

        private final View leftColorMarker;
        private final View rightColorMarker;

        private final CardView item_view;
        private final TextView title;
        private final TextView date;
        private final TextView content;
        AppCompatCheckBox checkBox;

        private static final  int DELETE_ID = 1;


        public NoteViewHolder(View theView) {

            super(theView);

            leftColorMarker = theView.findViewById(R.id.note_list_item_left_color_marker);
            rightColorMarker = theView.findViewById(R.id.note_list_item_right_color_marker);
            item_view = theView.findViewById(R.id.note_list_item);
            title = theView.findViewById(R.id.note_list_item_title);
            date = theView.findViewById(R.id.note_list_item_date);
            content = theView.findViewById(R.id.notes_content);
            checkBox = theView.findViewById(R.id.note_list_checkbox);

        }
    }
}
