/*
 * Read-only holder for one room row. SelectRoom takes its id, name, AC and status from GET_ROOMS
 * and adds the check-in and check-out strings it asked with, so each Room carries the dates it was
 * checked for.
 */
package com.alsavik.colonelsbeachvilla.Objects;

/**
 * One room as GET_ROOMS lists it, with its booking status for the dates that were asked for.
 */
public class Room {
    private final String roomId;
    private final String roomName;
    private final String roomAc;
    /**
     * The status text exactly as the server returned it; nothing here maps it to a state.
     */
    private final String bookStatus;
    /**
     * Either of these two dates may be "" when that date was never picked on SelectRoom.
     */
    private final String checkIn;
    private final String checkout;

    public Room(String roomId, String roomName, String roomAc, String bookStatus, String checkIn, String checkout) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.roomAc = roomAc;
        this.bookStatus = bookStatus;
        this.checkIn = checkIn;
        this.checkout = checkout;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomAc() {
        return roomAc;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckout() {
        return checkout;
    }
}
