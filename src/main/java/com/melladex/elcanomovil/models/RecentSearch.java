/*
 * Holds one saved search as plain public fields: a SEARCH_TYPE, a request string, origin and
 * destination station IDs and names, and, for train searches, a train ID plus three train-type
 * flags. The three constructors differ only in how many of these fields they fill. Any field a
 * constructor leaves out keeps its declared default, which is an empty string or false. The
 * commercial type is in no constructor and is read and written only through its getter and setter.
 */
package com.melladex.elcanomovil.models;

public class RecentSearch {

    public enum SEARCH_TYPE {
        ONE_STATION, TWO_STATION, TRAIN
    }

    /**
     * Nothing in this class ties these two constants to request; the constructors store whatever
     * string they receive.
     */
    public static final String ARRIVALS = "arrivals";
    public static final String DEPARTURES = "departures";

    public SEARCH_TYPE type;
    /**
     * The empty-string defaults mean a field that a constructor skips reads as "" rather than
     * null. A constructor that is passed null still stores null.
     */
    public String request = "";
    public String stationID = "";
    public String destID = "";
    public String stationName = "";
    public String destName = "";
    public String trainId = "";
    public boolean trainTypeLocalTrain;
    public boolean trainTypeAVE;
    public boolean trainTypeOthers;
    /**
     * Starts as "" and changes only through setCommercialType, since no constructor takes it.
     */
    private String mCommercialType = "";

    public RecentSearch(SEARCH_TYPE type,
                        String request,
                        String stationID,
                        String destID,
                        String stationName,
                        String destName) {
        this.type = type;
        this.request = request;
        this.stationID = stationID;
        this.destID = destID;
        this.stationName = stationName;
        this.destName = destName;
    }

    /**
     * Fills every public field, including trainId and all three train-type flags.
     */
    public RecentSearch(SEARCH_TYPE type,
                        String request,
                        String stationID,
                        String destID,
                        String stationName,
                        String destName,
                        String trainId,
                        boolean trainTypeLocalTrain,
                        boolean trainTypeAVE,
                        boolean trainTypeOthers) {
        this.type = type;
        this.request = request;
        this.stationID = stationID;
        this.destID = destID;
        this.stationName = stationName;
        this.destName = destName;
        this.trainId = trainId;
        this.trainTypeLocalTrain = trainTypeLocalTrain;
        this.trainTypeAVE = trainTypeAVE;
        this.trainTypeOthers = trainTypeOthers;
    }


    /**
     * Same as the ten-argument constructor but without trainId, which therefore stays "".
     */
    public RecentSearch(SEARCH_TYPE type,
                        String request,
                        String stationID,
                        String destID,
                        String stationName,
                        String destName,
                        boolean trainTypeLocalTrain,
                        boolean trainTypeAVE,
                        boolean trainTypeOthers) {
        this.type = type;
        this.request = request;
        this.stationID = stationID;
        this.destID = destID;
        this.stationName = stationName;
        this.destName = destName;
        this.trainTypeLocalTrain = trainTypeLocalTrain;
        this.trainTypeAVE = trainTypeAVE;
        this.trainTypeOthers = trainTypeOthers;
    }

    public String getRequest() {
        return request;
    }

    public SEARCH_TYPE getType() {
        return type;
    }

    public String getStationName() {
        return stationName;
    }

    public boolean isTrainTypeLocalTrain() {
        return trainTypeLocalTrain;
    }

    public boolean isTrainTypeAVE() {
        return trainTypeAVE;
    }

    public boolean isTrainTypeOthers() {
        return trainTypeOthers;
    }

    public String getCommercialType() {
        return mCommercialType;
    }

    public void setCommercialType(String commercialType) {
        this.mCommercialType = commercialType;
    }
}
