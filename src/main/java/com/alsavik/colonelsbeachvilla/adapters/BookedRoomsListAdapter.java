/*
 * Shows a list of BookedRoom records in a RecyclerView, one layout_bookings_01 row each, and opens
 * SingleBookingView for the booking that was tapped. onCreateViewHolder inflates a row, and its
 * ViewHolder looks up the views and attaches the click handler once. onBindViewHolder then fills
 * those views from the list item at the given position each time a row is shown or recycled. The
 * click handler reads the booking ID back from the row's text, so the screen it opens gets
 * whatever ID was last bound into that row.
 */
package com.alsavik.colonelsbeachvilla.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavik.colonelsbeachvilla.Objects.BookedRoom;
import com.alsavik.colonelsbeachvilla.R;
import com.alsavik.colonelsbeachvilla.SingleBookingView;

import java.util.List;

public class BookedRoomsListAdapter extends RecyclerView.Adapter<BookedRoomsListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    List<BookedRoom> data;
    BookedRoom current;
    int currentPos=0;
    private Context context;
    // create constructor to initialize context and data
    public BookedRoomsListAdapter(Context context, List<BookedRoom> data){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;

    }



    // Inflate the layout when viewholder created
    @Override
    @NonNull
    public BookedRoomsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves it to the RecyclerView to add the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bookings_01,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(@NonNull BookedRoomsListAdapter.ViewHolder holder, int position) {

        // Get current position of item in recyclerview to bind data and assign values from list
        BookedRoom current = data.get(position);
        holder.roomName.setText(current.getRoomName());
        holder.roomAc.setText(current.getRoomAc());
        holder.bookId.setText(current.getBookId());
        // Start and end are joined into a single label of the form "start TO end" without being
        // parsed, so they are shown exactly as the record stores them.
        holder.checkInDate.setText(current.getStartDate()+" TO "+current.getEndDate());
        holder.bookedBy.setText("Booked By "+current.getBookedOwner());
        holder.paymentStatus.setText(current.getPayStatus());
        // Only the exact, case-sensitive string PAID gets the red marker, and every other status
        // gets yellow. getPayStatus must not return null here, because equals is called on it.
        if (current.getPayStatus().equals("PAID")) {
            holder.imageViewPay.setImageResource(R.drawable.red_square_10px);
        }else {
            holder.imageViewPay.setImageResource(R.drawable.yellow_square_10px);
        }

    }

    @Override
    public int getItemCount() {
        // The count reads the list passed to the constructor, and the adapter keeps that same
        // reference. Changes the caller makes to the list appear only after the adapter is
        // notified.
        return data.size();
    }

    // Create ViewHolder class

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView roomName;
        TextView checkInDate;
        TextView bookedBy;
        TextView paymentStatus;
        TextView roomAc;
        TextView bookId;
        TextView guestName;
        ImageView imageViewPay;




        public ViewHolder (View itemView){
            super(itemView);

            roomName = itemView.findViewById(R.id.roomName);
            roomAc = itemView.findViewById(R.id.roomAc);
            bookId = itemView.findViewById(R.id.bookId);
            checkInDate = itemView.findViewById(R.id.checkInDate);
            bookedBy = itemView.findViewById(R.id.bookedBy);
            paymentStatus = itemView.findViewById(R.id.textViewPay);
            imageViewPay = itemView.findViewById(R.id.imageViewPay);


            // The listener is set once per holder, not on each bind, so it reads the ID from the
            // view at click time instead of capturing a position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    /*Get Booking ID*/
                    String bookId = ((TextView) itemView.findViewById(R.id.bookId)).getText().toString();

                    // The ID is sent as the BOOKID extra, so the receiving activity has to read it
                    // under that exact key.
                    Intent intent = new Intent(context, SingleBookingView.class);
                    intent.putExtra("BOOKID",bookId);
                    context.startActivity(intent);
                }
            });


        } // Constructor end
        public void deleteBooking(final String bookId){

        }


    } // View Holder Class End

}
