/*
 * Shows a list of CourseDetail files as rows in a RecyclerView, each with a title, a type line and
 * an icon chosen from the file extension. createHolder inflates file_list_inflate and loads the
 * font into the shared typeface field. FileListHolder looks up the three views, and bindFile then
 * fills them for a position. bindFile relies on createHolder having run first, because it reads
 * the typeface field that createHolder sets.
 */
package com.evvoto.mystudyfocus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.CourseDetail;

import java.util.List;

//adapter class (for file list)
public class FileListAdapter extends RecyclerView.Adapter <FileListAdapter.FileListHolder> {

    private List<CourseDetail> items;      //file object
    private Context context;                       //app context
    /**
     * Set in createHolder and read in bindFile. RecyclerView creates a holder before it binds one,
     * so the field is set by the first bind.
     */
    Typeface typeface;                              //typeface (for text font)

    /**
     * Both arguments are stored as given. context is used for drawables, not for the font.
     */
    public FileListAdapter(Context context, List<CourseDetail> items)
    //constructor of class
    {
        this.items = items;
        this.context = context;
    }

    @Override
    public FileListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    //creates and returns an object view holder
    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FileListHolder holder, int position)
    //binds view to holder
    {
        bindFile(holder, position);
    }

    public void bindFile(FileListHolder holder, int position)
    //updates/modifies holder views with current file object
    {
        CourseDetail item = items.get(position);
        TextView titleView = holder.titleView;      //file title
        TextView dateView = holder.dateView;        //date

        titleView.setText(item.title);
        titleView.setTypeface(typeface);
        // The view named for a date shows the item's type field.
        dateView.setText(item.type);
        dateView.setTypeface(typeface);

        //sets icon by file extension
        if(item.extension.equalsIgnoreCase(".png")){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.png));
        }else if(item.extension.equalsIgnoreCase(".doc") || item.extension.equalsIgnoreCase(".docx")){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.doc));
        }else if(item.extension.equalsIgnoreCase(".ppt") || item.extension.equalsIgnoreCase(".pptx")){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ppt));
        }else if(item.extension.equalsIgnoreCase(".mp3")){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.mp3));
        }else if(item.extension.equalsIgnoreCase(".mp4")){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.mp4));
        }else if(item.extension.equalsIgnoreCase(".jpg") || item.extension.equalsIgnoreCase(".jpeg")){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.jpeg));
        }else if(item.extension.equalsIgnoreCase(".bmp")){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.bmp));
        }else if(item.extension.equalsIgnoreCase(".xls") || item.extension.equalsIgnoreCase(".xlsx")){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.xls));
        }else if(item.extension.equalsIgnoreCase(".pdf")){
            // Each extension is compared with its leading dot and without regard to case. So
            // ".PDF" picks the pdf icon, while "pdf" with no dot falls through to the generic file
            // icon.
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf));
        }else if(item.extension.equalsIgnoreCase(".txt")){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.notepad));
        }else{
            // Any extension not listed above, including an empty one, gets the generic icon. A
            // null extension throws on the first equalsIgnoreCase.
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.file));
        }

        //setting text color
        if(item.color.equals("")){
            // An empty color falls back to this blue. Only the title text is tinted; the row
            // background is left as the layout sets it.
            titleView.setTextColor(Color.parseColor("#145fb6"));
        } else{
            // Color.parseColor throws IllegalArgumentException for a value it can't parse, and a
            // null color fails on equals just above.
            titleView.setTextColor(Color.parseColor(item.color));
        }
    }

    public FileListHolder createHolder(ViewGroup parent, int viewType)
    //creates view holder
    {
        Context parentContext = parent.getContext();
        View view = LayoutInflater.from(parentContext).inflate(R.layout.file_list_inflate, parent, false);
        // Reloaded each time a holder is created, and shared by every row through the field.
        typeface = Typeface.createFromAsset(parentContext.getAssets(), "fonts/my_font.otf");
        return new FileListHolder(view);
    }

    @Override
    public int getItemCount()
    //get number of list items
    {
        return  items.size();
    }

    public static class FileListHolder extends RecyclerView.ViewHolder
    //clas creates file list view holder
    {
        public TextView titleView;     //title
        public TextView dateView;      //date
        /**
         * Every branch in bindFile sets this icon, so a recycled row never keeps another file's
         * icon.
         */
        public ImageView iconView;        //file format icon image


        public FileListHolder(View itemView)
        //class constructor
        {
            super(itemView);
            //initializing resource variables
            titleView = (TextView) itemView.findViewById(R.id.title);
            dateView = (TextView) itemView.findViewById(R.id.date);
            iconView = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
