/*
 * Plain mutable holder that keeps five strings together as one favourite entry. The constructor
 * sets all five, and each has its own getter and setter, with no checks or derived values.
 */
package com.melladex.elcanomovil.models;

public class Favourite {

    /**
     * The empty-string defaults never survive construction, because the only constructor
     * overwrites all five fields; a null argument leaves its field null.
     */
    private String stationOne = "", stationTwo = "",
            stationTrain = "", searchType = "", departureArrivals = "";

    /**
     * Arguments are stored exactly as given, positionally, so callers must keep this parameter
     * order.
     */
    public Favourite(String stationOne,
                     String stationTwo, String stationTrain, String searchType,
                     String departureArrivals) {
        this.stationOne = stationOne;
        this.stationTwo = stationTwo;
        this.stationTrain = stationTrain;
        this.searchType = searchType;
        this.departureArrivals = departureArrivals;
    }

    public String getStationOne()
    {
        return stationOne;
    }

    public void setStationOne(String stationOne)
    {
        this.stationOne=stationOne;
    }

    public String getStationTwo()
    {
        return stationTwo;
    }

    public void setStationTwo(String stationTwo)
    {
        this.stationTwo=stationTwo;
    }

    public String getStationTrain()
    {
        return stationTrain;
    }

    public void setStationTrain(String stationTrain)
    {
        this.stationTrain=stationTrain;
    }

    public String getSearchType()
    {
        return searchType;
    }

    public void setSearchType(String searchType)
    {
        this.searchType=searchType;
    }

    public String getDepartureArrivals()
    {
        return departureArrivals;
    }

    public void setDepartureArrivals(String departureArrivals)
    {
        this.departureArrivals=departureArrivals;
    }
}
