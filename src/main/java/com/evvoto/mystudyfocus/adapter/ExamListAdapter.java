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
import com.evvoto.mystudyfocus.data.ExamItem;

import java.util.List;

//adapter class (for exam list)
public class ExamListAdapter extends RecyclerView.Adapter <ExamListAdapter.ExamListHolder> {

    /**
     * The list is kept by reference, not copied.
     */
    private List<ExamItem> items;          //exam list
    private Context context;                       // app context

    public ExamListAdapter(Context context, List<ExamItem> items)
    //constructor (class)
    {
        this.items = items;
        this.context = context;
    }

    private Context getContext()
    //returns context
    {
        return  context;
    }

    @Override
    public ExamListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    //create view holder
    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ExamListHolder holder, int position)
    //binds holder to article view
    {
        bindExam(holder, position);
    }

    /**
     * Runs for each bound row, including recycled holders, so every field is overwritten each
     * time.
     */
    public void bindExam(ExamListHolder holder, int position)
    //updates/modifies holder views with current exam object
    {
        ExamItem item = items.get(position);   //gets item for a position
        String code = item.course;               //item code
        // Start and end are joined with no padding, so 9, 0, 11 and 30 give 9:0 - 11:30.
        String time = item.startHour+":"+item.startMinute+" - "+item.endHour+":"+item.endMinute;    //time item
        // This gives weekday, day, month and year separated by spaces, such as Mon 4 June 2018 if
        // the fields hold those values.
        String date = item.dayName+" "+item.day+" "+item.monthName+" "+item.year;       //date item
        String hall = item.hall;            //item venue
        String seat = item.seat;            //seat number

        TextView codeView = holder.codeView;      //course code
        TextView timeView = holder.timeView;      //exam time
        TextView hallView = holder.hallView;       //exam hall
        TextView dateView = holder.dateView;      //exam date
        RelativeLayout parentLayout = holder.parentLayout;  //exam parent layout

        // The font is loaded from assets on every bind.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/my_font.otf");    //typeface

        codeView.setText(code);
        codeView.setTypeface(typeface);
        dateView.setText(date);
        dateView.setTypeface(typeface);
        timeView.setText(time);
        timeView.setTypeface(typeface);
        // With hall LT1 and seat 12, the row shows LT1 seat 12.
        hallView.setText(hall+" seat "+seat);
        hallView.setTypeface(typeface);

        //sets background colour
        if(item.color.equals("")){
            parentLayout.setBackgroundColor(Color.parseColor("#1562b9"));
            codeView.setTextColor(Color.parseColor("#1562b9"));
        } else{
            // Color.parseColor throws IllegalArgumentException on a string it cannot read.
            parentLayout.setBackgroundColor(Color.parseColor(item.color));
            codeView.setTextColor(Color.parseColor(item.color));
        }
    }

    public ExamListHolder createHolder(ViewGroup parent, int viewType)
    //create view holder
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_list_inflate, parent, false);
        return new ExamListHolder(view);
    }

    @Override
    public int getItemCount()
    //returns list size
    {
        return  items.size();
    }

    public static class ExamListHolder extends RecyclerView.ViewHolder
    //view holder class
    {
        public TextView codeView;       //exam code
        public TextView timeView;       //exam time
        public TextView hallView;       //exam venue
        public TextView dateView;       //exam date
        /**
         * This needs a RelativeLayout with id parent_lay in exam_list_inflate.
         */
        RelativeLayout parentLayout;        //parent layout

        public ExamListHolder(View itemView)
        //constructor
        {
            super(itemView);
            //initialized resources
            codeView = (TextView) itemView.findViewById(R.id.course_code);
            timeView = (TextView) itemView.findViewById(R.id.time);
            hallView = (TextView) itemView.findViewById(R.id.hall);
            dateView = (TextView) itemView.findViewById(R.id.date);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_lay);
        }
    }
}
