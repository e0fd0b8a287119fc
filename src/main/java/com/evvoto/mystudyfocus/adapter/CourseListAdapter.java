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
import com.evvoto.mystudyfocus.data.Course;

import java.util.List;

//adapter class (for course list)
public class CourseListAdapter extends RecyclerView.Adapter <CourseListAdapter.CourseListHolder> {

    /**
     * The list is kept by reference, so getItemCount and bindCourse always read the caller's
     * current contents.
     */
    private List<Course> items;        //list of all courses
    private Context context;                   //app context

    public CourseListAdapter(Context context, List<Course> items)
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
    public CourseListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    //creates and returns holder
    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CourseListHolder holder, int position)
    //binds holder to view
    {
        bindCourse(holder, position);
    }

    /**
     * Every view set here is set on each bind, because holders are reused across positions.
     */
    public void bindCourse(CourseListHolder holder, int position)
    //updates view with current entry
    {
        Course item = items.get(position);   //gets item for a position
        String code = item.courseCode;        //course code
        String title = item.courseTitle;         //course title
        String prerequisite = item.prerequisite;    //course pre-req
        String unit = item.units;         //number of units
        String outline = item.courseOutline;       //course outline
        String type = item.type;            //course type
        // The id is read but not shown in the row.
        int id = item.id;

        //resource variable added
        TextView codeView = holder.codeView;        //code
        TextView typeView = holder.typeView;        //type
        TextView unitView = holder.unitView;         //units
        TextView titleView = holder.titleView;      //title
        RelativeLayout parentLayout = holder.parentLayout;  //parent layout

        // The font is read from assets again on every bind, and the path must exist under assets.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/my_font.otf");   //typeface

        codeView.setText(code);
        codeView.setTypeface(typeface);
        typeView.setText(type);
        typeView.setTypeface(typeface);
        // A units value of 3 shows as 3 Units; the text is appended whatever the value is, so an
        // empty value shows just " Units".
        unitView.setText(unit+" Units");
        unitView.setTypeface(typeface);
        titleView.setText(title);
        titleView.setTypeface(typeface);
        // Three fields always get the grey resource color, while the code text takes the item
        // color below.
        typeView.setTextColor(context.getResources().getColor(R.color.grey));
        unitView.setTextColor(context.getResources().getColor(R.color.grey));
        titleView.setTextColor(context.getResources().getColor(R.color.grey));

        //sets bg colour
        if(item.color.equals("")){
            parentLayout.setBackgroundColor(Color.parseColor("#1562b9"));
            codeView.setTextColor(Color.parseColor("#1562b9"));
        } else{
            // A value Color.parseColor cannot read throws IllegalArgumentException, so a bad
            // stored color stops the bind.
            parentLayout.setBackgroundColor(Color.parseColor(item.color));
            codeView.setTextColor(Color.parseColor(item.color));
        }
    }

    public CourseListHolder createHolder(ViewGroup parent, int viewType)
    //creates holder view
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_inflate, parent, false);
        return new CourseListHolder(view);
    }

    @Override
    public int getItemCount()
    //returns number of items in list
    {
        return  items.size();   //returns list size
    }

    public static class CourseListHolder extends RecyclerView.ViewHolder
    //creates holder which holds update view
    {
        public TextView codeView;     //code
        public TextView typeView;     //type
        public TextView unitView;     //units
        public TextView titleView;      //title
        /**
         * The parent_lay view in course_list_inflate must be a RelativeLayout for this cast to
         * hold.
         */
        RelativeLayout parentLayout;    //parent layout

        public CourseListHolder(View itemView)
        //constructor
        {
            super(itemView);
            //resources added
            codeView = (TextView) itemView.findViewById(R.id.course_code);
            titleView = (TextView) itemView.findViewById(R.id.course_title);
            unitView = (TextView) itemView.findViewById(R.id.course_unit);
            typeView = (TextView) itemView.findViewById(R.id.course_type);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_lay);
        }
    }
}
