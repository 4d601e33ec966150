/*
 * Read-only holder for one booking row, which ViewBookingsList fills from the GET_BOOKINGS answer.
 * Every value is kept as the server's string, dates and pay status included, with nothing parsed.
 * When ViewBookingsList builds it, a missing field arrives as "" from optString rather than null.
 */
package com.alsavik.colonelsbeachvilla.Objects;

/**
 * One booking as GET_BOOKINGS lists it.
 */
public class BookedRoom {
    private final String bookId;
    private final String roomName;
    private final String roomAc;
    private final String startDate;
    private final String endDate;
    /**
     * Filled from the row's booked_by field, so it names the signed-in user who made the booking,
     * not the guest.
     */
    private final String bookedOwner;
    private final String payStatus;

    public BookedRoom(String bookId, String roomName, String roomAc, String startDate, String endDate,
                      String bookedOwner, String payStatus) {
        this.bookId = bookId;
        this.roomName = roomName;
        this.roomAc = roomAc;
        this.startDate = startDate;
        this.endDate = endDate;
        this.bookedOwner = bookedOwner;
        this.payStatus = payStatus;
    }

    public String getBookId() {
        return bookId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomAc() {
        return roomAc;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getBookedOwner() {
        return bookedOwner;
    }

    public String getPayStatus() {
        return payStatus;
    }
}
