/*
 * Lists Room entries as layout_room_01 rows that show name, AC type, ID and an availability
 * marker, and starts AddBooking when a room shown as available is tapped. onBindViewHolder maps
 * each room's booking status to a coloured marker and a label. Later, the click handler decides
 * what to do by reading that label back from the row. Check-in and check-out dates are copied into
 * adapter fields on every bind and read by every row's click handler, so all rows share the values
 * of the room bound most recently.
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
import android.widget.Toast;

import com.alsavik.colonelsbeachvilla.AddBooking;
import com.alsavik.colonelsbeachvilla.Objects.Room;
import com.alsavik.colonelsbeachvilla.R;

import java.util.List;

public class SelectRoomAdapter extends RecyclerView.Adapter<SelectRoomAdapter.ViewHolder> {

    private LayoutInflater inflater;
    List<Room> data;
    Room current;
    int currentPos=0;
    private Context context;
    String CHECKIN, CHECKOUT;


    // create constructor to initialize context and data
    public SelectRoomAdapter(Context context, List<Room> data){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;

    }



    // Inflate the layout when viewholder created
    @Override
    @NonNull
    public SelectRoomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_room_01,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(@NonNull SelectRoomAdapter.ViewHolder holder, int position) {

        // Get current position of item in recyclerview to bind data and assign values from list
        Room current = data.get(position);
        holder.roomName.setText(current.getRoomName());
        holder.roomAc.setText(current.getRoomAc());
        holder.roomId.setText(current.getRoomId());
        // Status mapping: EMPTY gives green and AVAILABLE, PAID gives red and BOOKED [PAID], NOT
        // PAID gives yellow and BOOKED [UNPAID]. The comparisons are exact and case-sensitive, and
        // getBookStatus must not be null.
        if (current.getBookStatus().equals("EMPTY")){
            holder.imageView.setImageResource(R.drawable.green_square_10px);
            holder.textViewAvl.setText("AVAILABLE");
        }else if (current.getBookStatus().equals("PAID")){
            holder.imageView.setImageResource(R.drawable.red_square_10px);
            holder.textViewAvl.setText("BOOKED [PAID]");
        }
        else if (current.getBookStatus().equals("NOT PAID")){
            holder.imageView.setImageResource(R.drawable.yellow_square_10px);
            holder.textViewAvl.setText("BOOKED [UNPAID]");
        } else {
            // Any other status, for example RESERVED, is toasted and shown as raw text with a
            // generic icon. The toast runs on every bind, so it comes back each time the row
            // scrolls into view.
            Toast.makeText(context, current.getBookStatus(),Toast.LENGTH_SHORT).show();
            holder.imageView.setImageResource(R.drawable.add_room_icon_002);
            holder.textViewAvl.setText(current.getBookStatus());
        }

        // These assignments overwrite adapter-wide fields on each bind. After scrolling, they hold
        // the dates of the last room bound, and the room a user later taps may be a different one.
        this.CHECKIN = current.getCheckIn();
        this.CHECKOUT = current.getCheckout();

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    // Create ViewHolder class

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView roomName;
        TextView roomId;
        TextView roomAc;
        ImageView imageView;
        TextView textViewAvl;



        public ViewHolder (View itemView){
            super(itemView);

            roomName = itemView.findViewById(R.id.roomName);
            roomAc = itemView.findViewById(R.id.roomAc);
            roomId = itemView.findViewById(R.id.roomId);
            imageView = itemView.findViewById(R.id.imageView);
            textViewAvl = itemView.findViewById(R.id.textViewAvl);


            // The listener is registered once per holder and reads the row's current text when
            // clicked, so it acts on whichever room was last bound into this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String roomId = ((TextView) itemView.findViewById(R.id.roomId )).getText().toString();
                    String roomName = ((TextView) itemView.findViewById(R.id.roomName )).getText().toString();
                    String roomAc = ((TextView) itemView.findViewById(R.id.roomAc )).getText().toString();
                    String availability = ((TextView) itemView.findViewById(R.id.textViewAvl )).getText().toString();

                    // The branch depends on the label strings set in onBindViewHolder, so if those
                    // strings change there, they must change here too. A row that shows an unknown
                    // status matches no branch, and tapping it does nothing.
                    if (availability.equals("AVAILABLE"))
                    {

                        // AddBooking receives the room's ID, name and AC type from the row text,
                        // plus the shared CHECKIN and CHECKOUT values, all as string extras under
                        // these keys.
                        Intent intent = new Intent(context, AddBooking.class);
                        intent.putExtra("ROOMID",roomId);
                        intent.putExtra("ROOMNAME",roomName);
                        intent.putExtra("ROOMAC",roomAc);
                        intent.putExtra("CHECKIN",CHECKIN);
                        intent.putExtra("CHECKOUT",CHECKOUT);
                        context.startActivity(intent);

                    } else if (availability.equals("BOOKED [PAID]")){
                        Toast.makeText(context,"NOT AVALABLE, BOOKING EXISTS [PAID]",Toast.LENGTH_SHORT).show();

                    }else if (availability.equals("BOOKED [UNPAID]")){
                        Toast.makeText(context,"NOT AVALABLE, BOOKING EXISTS [UNPAID]",Toast.LENGTH_SHORT).show();
                    }

                }
            });


        } // Constructor end


    } // View Holder Class End

}
