package com.evvoto.mystudyfocus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.EventRecord;

import java.util.List;

//adapter class <Note List>
public class NoteListAdapter extends RecyclerView.Adapter <NoteListAdapter.NoteListHolder> {

    /**
     * The list is kept by reference, not copied.
     */
    private List<EventRecord> items;  //note object
    Typeface typeface;                              //typeface (for text formatting)

    /**
     * The context argument is not stored; fonts and inflation use the parent's context instead.
     */
    public NoteListAdapter(Context context, List<EventRecord> items)
    //constructor of class
    {
        this.items = items;
    }

    @Override
    public NoteListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    //creates and returns holder (for note object/item)
    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NoteListHolder holder, int position)
    //binds array list for each note list holder
    {
        bindNote(holder, position);
    }

    /**
     * The title color is set on every bind, so a reused holder takes the current note's color.
     */
    public void bindNote(NoteListHolder holder, int position)
    // updates note holder views with note
    {
        EventRecord item = items.get(position); //gets note list entry based on position in list/holder
        String name = item.name;        //note name
        // startTime fills the date view.
        String date = item.startTime;   //note date
        TextView titleView = holder.titleView;      //note title (view)
        TextView dateView = holder.dateView;        //note date (view)

        titleView.setText(name);
        titleView.setTypeface(typeface);
        dateView.setText(date);
        dateView.setTypeface(typeface);
        //sets title colour
        if(item.endTime.equals("")){
            titleView.setTextColor(Color.parseColor("#145fb6"));
        } else{
            // Color.parseColor throws IllegalArgumentException if endTime is not a color string it
            // accepts.
            titleView.setTextColor(Color.parseColor(item.endTime));
        }
    }

    public NoteListHolder createHolder(ViewGroup parent, int viewType)
    //creates holder
    {
        Context parentContext = parent.getContext();
        View view = LayoutInflater.from(parentContext).inflate(R.layout.note_list_inflate, parent, false);
        // The font is set on each holder creation, which always comes before that holder's first
        // bind.
        typeface = Typeface.createFromAsset(parentContext.getAssets(), "fonts/my_font.otf");
        return new NoteListHolder(view);
    }

    @Override
    public int getItemCount()
    //get number of notes in list
    {
        return  items.size();
    }

    public static class NoteListHolder extends RecyclerView.ViewHolder
    //creates note list holder for updating view with note data
    {
        public TextView titleView;     //title
        public TextView dateView;      //date


        /**
         * This uses the same note_list_inflate layout as HighlightNoteAdapter but reads only the
         * title and date views.
         */
        public NoteListHolder(View itemView)
        //class constructor (for note list holder)
        {
            super(itemView);
            //accessing layout resources
            titleView = (TextView) itemView.findViewById(R.id.title);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
