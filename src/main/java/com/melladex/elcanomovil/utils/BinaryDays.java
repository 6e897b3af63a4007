/*
 * Packs a set of weekdays into one byte, bit 0 for Monday up to bit 6 for Sunday, with bit 7 as a
 * repeat flag. Callers build and change the byte with pure static helpers that return a new value,
 * test bits with isDay and isRepeat, and convert it to and from a letter string (L M X J V S D,
 * Monday first) for display and storage.
 */
package com.melladex.elcanomovil.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BinaryDays {

    /**
     * 0b10000000 is 128, which is outside the byte range, so the cast makes REPEAT -128.
     */
    public static final byte REPEAT = (byte) 0b10000000;
    public static final byte MONDAY = (byte) 0b00000001;
    public static final byte TUESDAY = (byte) 0b00000010;
    public static final byte WEDNESDAY = (byte) 0b00000100;
    public static final byte THURSDAY = (byte) 0b00001000;
    public static final byte FRIDAY = (byte) 0b00010000;
    public static final byte SATURDAY = (byte) 0b00100000;
    public static final byte SUNDAY = (byte) 0b01000000;

    /**
     * Starts from an empty byte, so the result never has the repeat flag.
     */
    public static byte newByte(int[] dayPositions) {
        return addDay(newByte(), dayPositions);
    }

    public static byte newByte() {
        return (byte) 0b00000000;
    }
    /**
     * The repeat flag plus Monday to Friday.
     */
    public static byte newByteWorkingDays() {
        return (byte) 0b10011111;
    }
    /**
     * All seven days, without the repeat flag.
     */
    public static byte newByteAllDays() {
        return (byte) 0b01111111;
    }

    /**
     * XOR flips one bit: toggling position 0 on 0b00000001 gives 0, and on 0 gives 0b00000001.
     */
    public static byte changeDay(byte daysByte, int dayPos) {
        return (byte) (daysByte ^ getBinaryDayByPosition(dayPos));
    }

    public static byte setRepeat(byte daysByte, boolean repeat) {
        if (repeat)
            return (byte)(daysByte | REPEAT);
        else
            return (byte)(daysByte & ~REPEAT);
    }

    public static byte removeDay(byte daysByte, int dayPos) {
        return (byte)(daysByte & ~getBinaryDayByPosition(dayPos));
    }

    public static byte addDay(byte daysByte, int dayPos) {
        return (byte)(daysByte | getBinaryDayByPosition(dayPos));
    }

    /**
     * ORs in every mask of the array, and an empty array leaves the byte unchanged.
     */
    public static byte addDay(byte daysByte, byte[] daysBytes) {
        for (byte day: daysBytes)
            daysByte = (byte)(daysByte | day);
        return daysByte;
    }

    public static byte addDay(byte daysByte, int[] dayPositions) {
        for (int pos: dayPositions) {
            daysByte = (byte)(daysByte | getBinaryDayByPosition(pos));
        }
        return daysByte;
    }

    public static byte addDay(byte daysByte, byte day) {
        return (byte)(daysByte | day);
    }

    /**
     * Positions run from Monday at 0 to Sunday at 6; any other position gives 0, so add, remove
     * and toggle then leave the byte unchanged.
     */
    public static byte getBinaryDayByPosition(int pos) {
        switch (pos) {
            case 0: return MONDAY;
            case 1: return TUESDAY;
            case 2: return WEDNESDAY;
            case 3: return THURSDAY;
            case 4: return FRIDAY;
            case 5: return SATURDAY;
            case 6: return SUNDAY;
            default: return 0b00000000;
        }
    }

    public static boolean isRepeat(byte daysByte) {
        // Both operands widen to int with sign extension, so the test is non-zero only when bit 7
        // of daysByte is set.
        return (daysByte & REPEAT) != 0;
    }

    public static boolean isDay(byte daysByte, byte day) {
        return (daysByte & day) != 0;
    }

    /**
     * The repeat bit is ignored, and letters always come out Monday first: 0b10011111 gives
     * "LMXJV".
     */
    public static String formDaysString(byte daysByte) {
        String dayString = "";
        if (isDay(daysByte, MONDAY))
            dayString += "L";
        if (isDay(daysByte, TUESDAY))
            dayString += "M";
        if (isDay(daysByte, WEDNESDAY))
            dayString += "X";
        if (isDay(daysByte, THURSDAY))
            dayString += "J";
        if (isDay(daysByte, FRIDAY))
            dayString += "V";
        if (isDay(daysByte, SATURDAY))
            dayString += "S";
        if (isDay(daysByte, SUNDAY))
            dayString += "D";

        return dayString;
    }

    /**
     * The result always has the repeat flag, and each letter is found anywhere in the string: "LX"
     * gives 0b10000101.
     */
    public static byte formDaysByte(String dayString) {
        byte daysByte = newByte();
        daysByte = setRepeat(daysByte, true);

        if (dayString.contains("L"))
            daysByte = addDay(daysByte, MONDAY);
        if (dayString.contains("M"))
            daysByte = addDay(daysByte, TUESDAY);
        if (dayString.contains("X"))
            daysByte = addDay(daysByte, WEDNESDAY);
        if (dayString.contains("J"))
            daysByte = addDay(daysByte, THURSDAY);
        if (dayString.contains("V"))
            daysByte = addDay(daysByte, FRIDAY);
        if (dayString.contains("S"))
            daysByte = addDay(daysByte, SATURDAY);
        if (dayString.contains("D"))
            daysByte = addDay(daysByte, SUNDAY);

        // The cast keeps the sign, so the byte for "LX" is logged as -123.
        Debugger.logDebug("Repeats: " + dayString + " byte: " + (int)daysByte);
        return daysByte;
    }

    public static String getCurrentWeekDayAsString() {
        Calendar calendar = Calendar.getInstance();
        // Locale.US makes the day names English on any device, so the comparisons below match
        // them.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);
        String day = dayFormat.format(calendar.getTime());

        if (day.equals("Sunday"))
            day = "D";
        else if (day.equals("Monday"))
            day = "L";
        else if (day.equals("Tuesday"))
            day = "M";
        else if (day.equals("Wednesday"))
            day = "X";
        else if (day.equals("Thursday"))
            day = "J";
        else if (day.equals("Friday"))
            day = "V";
        else if (day.equals("Saturday"))
            day = "S";

        // Returns the same letter that formDaysString uses for that day.
        return day;
    }
}
