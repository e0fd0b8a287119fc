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
import com.evvoto.mystudyfocus.data.ClassItem;

import java.util.List;

//adapter class (for class timetable)
public class ClassListAdapter extends RecyclerView.Adapter <ClassListAdapter.ClassListHolder> {

    /**
     * The list is kept by reference; getItemCount and bindClass read the caller's list directly.
     */
    private List<ClassItem> items;     //timetable
    private Context context;                   //app context

    public ClassListAdapter(Context context, List<ClassItem> items)
    //constructor of class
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
    public ClassListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    //creates view holder and returns it
    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ClassListHolder holder, int position)
    //binds view to holder
    {
        bindClass(holder, position);
    }

    /**
     * Every view is set on each bind, since holders are reused for other positions.
     */
    public void bindClass(ClassListHolder holder, int position)
    //updates/modifies holder views with current class object
    {
        ClassItem item = items.get(position);   //gets item for a position
        String code = item.course;            //course code
        String lecturer = item.lecturer;    //lecturer
        // Times are joined with no padding, so 8, 0, 10 and 15 give 8:0 - 10:15.
        String time = item.startHour+":"+item.startMinute+" - "+item.endHour+":"+item.endMinute; //class time
        String room = item.room;            //room
        // This is read once and used for both the background and the code text.
        String color = item.color;          //item color

        TextView codeView = holder.codeView;        //code
        TextView lecturerView = holder.lecturerView;//lecturer
        TextView timeView = holder.timeView;        //time
        TextView roomView = holder.roomView;        //room
        RelativeLayout parentLayout = holder.parentLayout;  //bk colour

        // The font is loaded from assets on every bind.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/my_font.otf");    //typeface

        //item details
        codeView.setText(code);
        codeView.setTypeface(typeface);
        lecturerView.setText(lecturer);
        lecturerView.setTypeface(typeface);
        timeView.setText(time);
        timeView.setTypeface(typeface);
        roomView.setText(room);
        roomView.setTypeface(typeface);

        //setting background
        if(color.equals("")){
            parentLayout.setBackgroundColor(Color.parseColor("#1562b9"));
            codeView.setTextColor(Color.parseColor("#1562b9"));
        } else{
            // Color.parseColor throws IllegalArgumentException for a value it cannot read.
            parentLayout.setBackgroundColor(Color.parseColor(color));
            codeView.setTextColor(Color.parseColor(color));
        }
    }

    public ClassListHolder createHolder(ViewGroup parent, int viewType)
    //creates view holder
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_list_inflate, parent, false);
        return new ClassListHolder(view);
    }

    @Override
    public int getItemCount()
    //gets and returns the number of table items
    {
        return  items.size();
    }

    public static class ClassListHolder extends RecyclerView.ViewHolder
    //class creates holder for updating views (timetable entry holder)
    {
        public TextView codeView;       //class code
        public TextView timeView;       //teaching time
        public TextView roomView;       //location
        public TextView lecturerView;   //course lecturer
        RelativeLayout parentLayout;    //entry background

        public ClassListHolder(View itemView)
        //class constructor
        {
            super(itemView);
            //resources loaded from stored variables
            codeView = (TextView) itemView.findViewById(R.id.course_code);
            timeView = (TextView) itemView.findViewById(R.id.time);
            roomView = (TextView) itemView.findViewById(R.id.room);
            lecturerView = (TextView) itemView.findViewById(R.id.lecturer);
            // parent_lay in class_list_inflate must be a RelativeLayout.
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_lay);
        }
    }
}
