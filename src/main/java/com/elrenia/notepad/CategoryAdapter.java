/*
 * Binds category rows from a Cursor to cards in a RecyclerView owned by NotesCategoryActivity.
 * updateItems only swaps the cursor and sends no change notification. The category stored as
 * default in the default SharedPreferences gets a black border, and every other card gets a white
 * one. Tapping a card opens a rename dialog. A long press opens a menu to set the default, rename,
 * or add a note. Renames go through NotesDbAdapter, set the category-edited flag in
 * AppConfigManager, and ask the activity to refill the list.
 */
package com.elrenia.notepad;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//Class to manage content of the category RecyclerView in NotesCategoryActivity
public class CategoryAdapter extends RecyclerView.Adapter {

    NotesCategoryActivity context;
    Cursor cursor;
    NotesDbAdapter mDbHelper;
    /**
     * Default app preferences, separate from AppConfigManager's named file. The key
     * "default_category_id" lives here.
     */
    private final SharedPreferences sharedPreferences;

    public CategoryAdapter(NotesCategoryActivity context, NotesDbAdapter mDbHelper) {
        this.context = context;

        this.mDbHelper = mDbHelper;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void updateItems(Cursor mCursor) {
        cursor = mCursor;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.category_row, parent, false);

        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // moveToPosition returns false for an out-of-range position, and the row is then left
        // unbound.
        if (cursor.moveToPosition(position)) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            // The cursor must contain the columns "name", "CATEGORY_DARK_COLOR" and "RowId".
            final String categoryName = cursor.getString(cursor.getColumnIndex("name"));
            final String categoryColor = cursor.getString(cursor.getColumnIndex("CATEGORY_DARK_COLOR"));
            final int categoryRowID = cursor.getInt(cursor.getColumnIndex("RowId"));
            // Defaults to 0 when no default was chosen. It is narrowed to int for comparison with
            // the int RowId.
            long dcid = sharedPreferences.getLong("default_category_id", 0);
            if ((int) dcid == categoryRowID) {
                viewHolder.border.setBackgroundColor(Color.parseColor("#000000"));
            } else {
                viewHolder.border.setBackgroundColor(Color.parseColor("#FFFFFF"));

            }
            // Color.parseColor throws IllegalArgumentException on text it cannot parse, so the
            // stored color must be a form such as "#RRGGBB".
            viewHolder.color.setBackgroundColor(Color.parseColor(categoryColor));
            viewHolder.name.setText(categoryName);

            viewHolder.item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The shared cursor may have moved while other rows were bound, so the click
                    // handlers move back to this row before reading RowId. The name is the value
                    // captured at bind time.
                    cursor.moveToPosition(position);
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    final int categoryId = cursor.getInt(cursor.getColumnIndex("RowId"));
                    showPopUp(categoryId, categoryName);
                    return true;
                }
            });

            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cursor.moveToPosition(position);
                    final int categoryId = cursor.getInt(cursor.getColumnIndex("RowId"));
                    popUpDialogEditCatergoryName(categoryId, categoryName);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // With no cursor yet, the list shows zero items.
        return cursor != null ? cursor.getCount() : 0;
    }


    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final CardView item;
        private final LinearLayout border;
        private final ImageView color;
        private final TextView name;

        public CategoryViewHolder(View v) {
            super(v);

            item = v.findViewById(R.id.itemView);
            color = v.findViewById(R.id.categoryImgView);
            name = v.findViewById(R.id.categoryTxtView);
            border = v.findViewById(R.id.backgroud_border);

        }
    }


    /**
     * Converts using the system display density and truncates, for example 30 dp at density 2.0
     * gives 60 px, and at 1.5 gives 45 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Shows edit category pop up
     *
     * @param categoryRowId
     * @param categoryName
     */

    private void popUpDialogEditCatergoryName(final long categoryRowId, final String categoryName) {


        // AlertDialog's own button handling dismisses the dialog. Replacing the OK listener after
        // show lets empty input keep the dialog open.
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("Rename")
                .setPositiveButton(android.R.string.ok, null)             //Set to null. We override the onclick
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        alertDialog.setTitle("Rename");

        final EditText input = new EditText(context);
        input.setMaxLines(1);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        int px = dpToPx(30);
        // Names longer than 15 characters cannot be typed or pasted.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(px, px, px, px);
        input.setLayoutParams(lp);
        alertDialog.setView(input);
        input.setText(categoryName);
        // Places the cursor after the existing name.
        input.setSelection(categoryName.length());

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // Buttons exist only once the dialog is shown, which is why they are wired in
                // OnShowListener.
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Text is trimmed, so whitespace-only input counts as empty and shows an
                        // error instead of saving.
                        String enteredCatName = input.getText().toString().trim();
                        if (!enteredCatName.isEmpty()) {

                            mDbHelper.updateCategory(categoryRowId, enteredCatName.trim());
                            AppConfigManager.getInstance(context).setCategoryEdited(true);
                            // Refills the activity's list so the new name appears.
                            context.fillCategory();
                            alertDialog.dismiss();
                        } else {
                            input.setError("Enter category name");
                        }
                    }
                });
                Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
            }
        });
        alertDialog.show();

    }


    private void showPopUp(final long categoryid, final String name) {


        // The action is chosen by comparing the tapped entry's text, case-insensitively, against
        // "Set Default", "Rename" and "Add Note". Any other entry does nothing.
        final String[] popUpList = context.getResources().getStringArray(R.array.category_item_popup_list);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setItems(R.array.category_item_popup_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                String chosenAction = popUpList[item];

                if (chosenAction.equalsIgnoreCase("Set Default")) {
                    // Saves the id as the default, then rewrites the category with its current
                    // trimmed name. It marks the category as edited and redraws every row so the
                    // black border moves.
                    sharedPreferences.edit().putLong("default_category_id", categoryid).commit();
                    mDbHelper.updateCategory(categoryid, name.trim());

                    AppConfigManager.getInstance(context).setCategoryEdited(true);
                    notifyDataSetChanged();
                    dialog.dismiss();
                } else if (chosenAction.equalsIgnoreCase("Rename")) {
                    popUpDialogEditCatergoryName(categoryid, name);
                    dialog.dismiss();
                } else if (chosenAction.equalsIgnoreCase("Add Note")) {
                    // Opens the note editor with the category id as the long extra "categoryId",
                    // then closes the category screen.
                    Intent intent = new Intent(context, NoteEditActivity.class);
                    intent.putExtra("categoryId", categoryid);
                    context.startActivity(intent);
                    context.finish();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


}
