package com.evvoto.mystudyfocus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.ExamRecord;

import java.util.List;

//adapter class (for highlighted note list)
public class HighlightNoteAdapter extends RecyclerView.Adapter <HighlightNoteAdapter.HighlightNoteHolder> {

    /**
     * The items are ExamRecord objects, and the list is kept by reference.
     */
    private List<ExamRecord> items;        //note object
    private Context context;                       //app context
    /**
     * This is set in createHolder, which RecyclerView always runs before binding that holder, so
     * it is non-null when bindNote uses it.
     */
    Typeface typeface;                              //typeface (for text formatting/styling)

    public HighlightNoteAdapter(Context context, List<ExamRecord> items)
    //constructor of class
    {
        this.items = items;
        this.context = context;
    }

    @Override
    public HighlightNoteHolder onCreateViewHolder(ViewGroup parent, int viewType)
    //creates and returns holder (for note object/item)
    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HighlightNoteHolder holder, int position) {
        //binds holder to array list
        bindNote(holder, position);
    }

    /**
     * The title color and the background are set on every bind, so a reused row loses an earlier highlight.
     */
    public void bindNote(HighlightNoteHolder holder, int position)
    //holder view updated
    {
        ExamRecord item = items.get(position); //gets note item
        String name = item.name;        //note name/title
        // The description goes into the view named date.
        String description = item.description;   //note description

        TextView titleView = holder.titleView;  //note title
        TextView dateView = holder.dateView;    //note date
        RelativeLayout parentLayout = holder.parentLayout;  //parent layout

        titleView.setText(name);
        titleView.setTypeface(typeface);
        dateView.setText(description);
        dateView.setTypeface(typeface);

        //sets title text color
        titleView.setTextColor(Color.parseColor("#71196c"));

        //colours the background when the flag is "1"
        if(item.endTime.equals("1")) {
            parentLayout.setBackgroundColor(Color.parseColor("#71196c"));
        } else {
            parentLayout.setBackgroundColor(context.getResources().getColor(R.color.l_blue));
        }
    }

    public HighlightNoteHolder createHolder(ViewGroup parent, int viewType)
    //create view holder
    {
        // The parent's context is used for inflating and for the font, while the stored context is
        // not used here.
        Context parentContext = parent.getContext();
        View view = LayoutInflater.from(parentContext).inflate(R.layout.note_list_inflate, parent, false);
        // This reloads the font on each holder creation and replaces the shared field.
        typeface = Typeface.createFromAsset(parentContext.getAssets(), "fonts/my_font.otf");
        return new HighlightNoteHolder(view);
    }

    @Override
    public int getItemCount()
    //get item count of note list
    {
        return  items.size();
    }

    public static class HighlightNoteHolder extends RecyclerView.ViewHolder
    //creates note holder (for holding data)
    {
        public TextView titleView;     //title
        public TextView dateView;      //date
        RelativeLayout parentLayout;        //parent layout

        public HighlightNoteHolder(View itemView)
        //note holder class - constructor
        {
            super(itemView);
            //initializing resources
            titleView = (TextView) itemView.findViewById(R.id.title);
            dateView = (TextView) itemView.findViewById(R.id.date);
            // This needs a RelativeLayout with id parent_lay in note_list_inflate.
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_lay);
        }
    }
}
