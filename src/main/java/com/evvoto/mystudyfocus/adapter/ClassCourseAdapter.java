package com.evvoto.mystudyfocus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.ClassItem;

import java.util.List;

//adapter class (for class courses)
public class ClassCourseAdapter extends RecyclerView.Adapter <ClassCourseAdapter.ClassCourseHolder> {

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up here on
     * the next bind and count.
     */
    private List<ClassItem> items;     //signifies item list
    private Context context;                   //app context

    public ClassCourseAdapter(Context context, List<ClassItem> items)
    //class constructor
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
    public ClassCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ClassCourseHolder holder, int position) {
        bindCourse(holder, position);
    }

    /**
     * Called for every row RecyclerView binds, including reused holders, so every view it touches
     * is set each time.
     */
    public void bindCourse(ClassCourseHolder holder, int position)
    //initializes course object attributes
    {
        ClassItem item = items.get(position);   //gets item for a position
        String course = item.course;       //course code
        // The parts are joined as they are, with nothing here padding them, so a start of 9 and 5
        // shows as 9:5 and 14 and 30 as 14:30.
        String startTime = item.startHour+":"+item.startMinute;     //holds item start time
        String endTime = item.endHour+":"+item.endMinute;           //holds item end time

        TextView courseView = holder.courseView;            //TextView course
        TextView startTimeView = holder.startTimeView;      //TextView start time
        TextView endTimeView = holder.endTimeView;     //TextView end time

        // The font is loaded from assets on each bind, and the path must match a file under the
        // assets folder.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/my_font.otf");

        courseView.setText(course);
        courseView.setTypeface(typeface);
        startTimeView.setText(startTime);
        startTimeView.setTypeface(typeface);
        endTimeView.setText(endTime);
        endTimeView.setTypeface(typeface);

        //setting background color
        if(item.color.equals("")){
            holder.layoutView.setBackgroundColor(Color.parseColor("#1562b9"));
        } else{
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, such
            // as a name it does not know.
            holder.layoutView.setBackgroundColor(Color.parseColor(item.color));
        }
    }

    public ClassCourseHolder createHolder(ViewGroup parent, int viewType)
    //creates new holder
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_course_inflate, parent, false);
        return new ClassCourseHolder(view);
    }

    @Override
    public int getItemCount()
    //returns number of items in list
    {
        return  items.size();
    }

    public static class ClassCourseHolder extends RecyclerView.ViewHolder
    //class creates holder which holds updating views
    {
        public TextView courseView;         //course
        public TextView startTimeView;      //start time
        public TextView endTimeView;     //end time
        /**
         * This field is package-private, not public, and the adapter reads it directly; the view
         * with id lay must be a LinearLayout, or the cast fails.
         */
        LinearLayout layoutView;            //item color

        public ClassCourseHolder(View itemView)
        //class constructor
        {
            super(itemView);
            //initializing resource variables
            courseView = (TextView) itemView.findViewById(R.id.course);
            startTimeView = (TextView) itemView.findViewById(R.id.start_time);
            endTimeView = (TextView) itemView.findViewById(R.id.end_time);
            layoutView = (LinearLayout) itemView.findViewById(R.id.lay);

        }
    }
}
