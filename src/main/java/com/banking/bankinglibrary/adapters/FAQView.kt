/*
 * Models FAQ list entries as a Parcelable base type with two subclasses: a header with a title,
 * and a question item with answer text and a mutable expanded flag. Writing and reading go through
 * the one base writeToParcel and the shared CREATOR, which use an int marker to choose the
 * subclass, so the field order in both must match.
 */
package com.banking.bankinglibrary.adapters

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

open class FAQView : Parcelable {
    @SuppressLint("ParcelCreator")
    class Header(private val title: String) : FAQView() {
        fun getTitle() = title

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Header) return false

            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            return title.hashCode()
        }

        override fun toString(): String {
            return "Header(title=$title)"
        }
    }

    /**
     * Equality and hash include isExpanded, so toggling an item changes how it compares with
     * another item that holds the same text.
     */
    @SuppressLint("ParcelCreator")
    class Item(private val question: String, private var answer: String, private var isExpanded: Boolean) : FAQView() {

        fun getAnswer(): String {
            return answer
        }

        fun getQuestion(): String {
            return question
        }

        fun isExpanded(): Boolean {
            return isExpanded
        }

        fun setExpanded(value: Boolean) {
            isExpanded = value
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Item) return false

            if (question != other.question) return false
            if (answer != other.answer) return false
            if (isExpanded != other.isExpanded) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines fields with the usual 31 multiplier; for example, isExpanded true adds 1 in
            // the last step and false adds 0.
            var result = question.hashCode()
            result = 31 * result + answer.hashCode()
            result = 31 * result + if (isExpanded) 1 else 0
            return result
        }

        override fun toString(): String {
            return "Item(question=$question, answer=$answer, isExpanded=$isExpanded)"
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // A type marker is written first, followed by the subclass data
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Header writes marker 2 and then its title; Item writes 3, then question, answer, and 1
        // or 0 for expanded; any other FAQView writes only 1.
        when (this) {
            is Header -> {
                dest.writeInt(2)
                dest.writeString(getTitle())
            }
            is Item -> {
                dest.writeInt(3)
                dest.writeString(getQuestion())
                dest.writeString(getAnswer())
                dest.writeInt(if (isExpanded()) 1 else 0)
            }
            else -> dest.writeInt(1)
        }
    }

    class FAQCreator : Parcelable.Creator<FAQView> {

        override fun createFromParcel(source: Parcel): FAQView {
            // Reads back the marker int written by writeToParcel and rebuilds the matching type
            // with its text.
            return when (source.readInt()) {
                // A null string read back becomes empty, and an unknown marker yields a bare
                // FAQView with no data.
                2 -> Header(source.readString() ?: "")
                // Arguments are evaluated left to right, matching the write order of question,
                // answer, then the flag, so a written 1 reads back as expanded.
                3 -> Item(source.readString() ?: "", source.readString() ?: "", source.readInt() != 0)
                else -> FAQView()
            }
        }

        override fun newArray(size: Int): Array<FAQView?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FAQView> = FAQCreator()
    }
}
