/*
 * Binds trashed notes into rows of the note-list layout and tracks which of them are ticked.
 * updateItem swaps in the list and the check-box flag. The selection map is kept apart from the
 * list, so ticks survive updates until unSelectAllItems clears them, even for ids no longer shown.
 * Each bind takes the row's colours from the category id and restores the tick from the map before
 * re-attaching listeners. A long press hands control to the activity's enableAllNotes, and a tap
 * starts TrashViewActivity with the note's id.
 */
package com.elrenia.notepad;

import android.content.Intent;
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

import com.elrenia.notepad.model.TrashNoteModel;
import com.elrenia.notepad.util.ColorEnum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the trash list, drawn like the note list's. Checked notes are kept in selectedTrashNote,
 * keyed by note id.
 */
public class TrashListItemAdapter extends RecyclerView.Adapter {

    private NoteListTrashActivity activity;
    private ArrayList<TrashNoteModel> items = new ArrayList<>();
    /**
     * Keyed by id, so re-ticking a note or running selectAllItems over one already ticked replaces
     * its entry, and each note counts once.
     */
    private HashMap<Integer, TrashNoteModel> selectedTrashNote = new HashMap<>();
    private boolean showCheckBox;

    public TrashListItemAdapter(NoteListTrashActivity activity) {
        this.activity = activity;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show when rows are next
     * bound.
     */
    public void updateItem(ArrayList<TrashNoteModel> items, boolean showCheckBox) {
        this.items = items;
        this.showCheckBox = showCheckBox;
    }

    public ArrayList<TrashNoteModel> getItems() {
        return items;
    }

    /**
     * Adds every current item, overwriting entries already ticked; rows show the new ticks only
     * when they are next bound.
     */
    public void selectAllItems() {
        for (TrashNoteModel model : items)
            selectedTrashNote.put(model.getNoteId(), model);
    }

    public void unSelectAllItems() {
        selectedTrashNote.clear();
    }

    /**
     * Returns the live map, not a copy, so a caller that changes it changes the adapter's
     * selection too.
     */
    public HashMap<Integer, TrashNoteModel> getSelectedTashNote() {
        return selectedTrashNote;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View viewItem = LayoutInflater.from(activity).inflate(R.layout.note_list_adapter_item, parent, false);
        return new TrashViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TrashViewHolder viewHolder = (TrashViewHolder) holder;
        final TrashNoteModel model = items.get(position);

        viewHolder.title.setText(model.getTitle());
        viewHolder.date.setText(model.getDate());
        viewHolder.content.setText(model.getNoteBody());

        // An id that no category has falls back to the first category; e.g. id 1 gives light
        // #BBDEFB for the card and dark #1565C0 for both side markers.
        String colorLight = ColorEnum.getColorFromID(model.getCategoryId());
        String colorDark = ColorEnum.getDarkColorFromID(model.getCategoryId());
        viewHolder.leftColorMarker.setBackgroundColor(Color.parseColor(colorDark));
        viewHolder.rightColorMarker.setBackgroundColor(Color.parseColor(colorDark));
        viewHolder.item_view.setBackgroundColor(Color.parseColor(colorLight));

        // The listener is removed first, so showing a recycled row's state does not change the map.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // A recycled holder still shows the previous note's tick, so the state is read back from
        // the map for this note.
        viewHolder.checkBox.setChecked(selectedTrashNote.containsKey(model.getNoteId()));
        viewHolder.checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);

        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The listener captures this bind's model, so the map changes for the note shown
                // now, not for the note the holder showed earlier.
                if (isChecked)
                    selectedTrashNote.put(model.getNoteId(), model);
                else {
                    selectedTrashNote.remove(model.getNoteId());
                    // Not every note is chosen now, so the label (read as the select-all state)
                    // offers "select all" again.
                    ((TextView) activity.findViewById(R.id.trash_tv_select_all)).setText(R.string.select_all);
                }
            }
        });

        viewHolder.item_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the row's click listener does not
                // fire as well.
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                activity.enableAllNotes();
                return true;
            }
        });

        viewHolder.item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the read-only view only while check boxes are hidden.
                if (!showCheckBox) {
                    Intent intent = new Intent(activity, TrashViewActivity.class);
                    // Widened to long because TrashViewActivity reads the extra with getLong,
                    // which does not read an int extra as a long.
                    intent.putExtra("_id", (long) model.getNoteId());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks each child view up once per holder, so binding only sets values.
     */
    private class TrashViewHolder extends RecyclerView.ViewHolder {

        private final View leftColorMarker;
        private final View rightColorMarker;
        private final CardView item_view;
        private final TextView title;
        private final TextView date;
        private final TextView content;
        private final AppCompatCheckBox checkBox;

        public TrashViewHolder(View theView) {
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
