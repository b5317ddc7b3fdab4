/*
 * Shows NoteWidget entries in a RecyclerView, one row per note, with a title and a description
 * taken from the note's label and description strings. A blank part is cleared and hidden. When
 * only one part is present, both are centred. When both are present, each view gets back the
 * alignment its layout had when the holder was created. When both are blank, the whole row is
 * hidden but still counts in getItemCount.
 */
package com.banking.bankinglibrary.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.navigation.widget.NoteWidget

class NoteAdapter(noteWidgets: List<NoteWidget>) :
    RecyclerView.Adapter<NoteAdapter.NoteViewHolder>() {
    /**
     * Assigning a new list here does not refresh the RecyclerView on its own; the caller must
     * notify the adapter.
     */
    var notes: List<NoteWidget> = noteWidgets

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        val currentNote: NoteWidget = notes[position]
        val titleString: String? = currentNote.getLabel()?.string
        if (!titleString.isNullOrBlank()) {
            holder.titleView?.text = titleString
            holder.titleView?.visibility = View.VISIBLE
        } else {
            // The text is cleared as well as hidden, so a recycled row never keeps an earlier
            // note's text.
            holder.titleView?.text = null
            holder.titleView?.visibility = View.GONE
        }
        val descriptionString: String? = currentNote.getDescription()?.string
        if (!descriptionString.isNullOrBlank()) {
            holder.descriptionView?.text = descriptionString
            holder.descriptionView?.visibility = View.VISIBLE
        } else {
            holder.descriptionView?.text = null
            holder.descriptionView?.visibility = View.GONE
        }
        // If either part is blank, the one that remains is centred.
        if (titleString.isNullOrBlank() || descriptionString.isNullOrBlank()) {
            holder.titleView?.textAlignment = View.TEXT_ALIGNMENT_CENTER
            holder.descriptionView?.textAlignment = View.TEXT_ALIGNMENT_CENTER
        } else {
            holder.defaultTitleAlignment?.let { holder.titleView?.textAlignment = it }
            holder.defaultDescriptionAlignment?.let { holder.descriptionView?.textAlignment = it }
        }
        if (titleString.isNullOrBlank() && descriptionString.isNullOrBlank()) {
            holder.itemView.visibility = View.GONE
        } else {
            holder.itemView.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val itemRow: View =
            LayoutInflater.from(parent.context).inflate(R.layout.note_widget_row, parent, false)
        return NoteViewHolder(itemRow)
    }

    override fun getItemCount(): Int {
        return notes.size
    }

    class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView: TextView? = itemView.findViewById(R.id.note_widget_row_title)

        val descriptionView: TextView? = itemView.findViewById(R.id.note_widget_row_description)

        /**
         * These are read once, straight from the inflated layout and before any bind changes
         * alignment, so later binds can restore them.
         */
        val defaultTitleAlignment: Int? = titleView?.textAlignment

        val defaultDescriptionAlignment: Int? = descriptionView?.textAlignment
    }

}
