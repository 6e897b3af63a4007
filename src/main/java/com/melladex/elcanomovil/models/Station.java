/*
 * Describes a railway station by short and long name, ID, coordinates, commercial zone and
 * customer-service text, and converts it to an ElcanoStation. It is Parcelable, so the Parcel
 * constructor and writeToParcel must keep one shared field order, and only five of the seven
 * fields travel in the parcel. equals and hashCode both use only the long name and station ID, so
 * two stations with that pair in common are equal whatever their coordinates. isLocated treats (0,
 * 0) as "no position", and distanceTo measures from the stored coordinates through Location.
 */
package com.melladex.elcanomovil.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.melladex.resourcemodule.data.model.elcano.ElcanoStation;

import java.util.Objects;

public class Station implements Parcelable {

    private String mShortName;
    private String mLongName;
    private String mStationID;
    private double mLatitude;
    private double mLongitude;
    private String mCommercialZone;
    private String mCustomerService;

    public Station() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: long name, ID, latitude, longitude, short
     * name. Commercial zone and customer service are not in the parcel and stay null here.
     */
    public Station(Parcel parcel) {
        mLongName = parcel.readString();
        mStationID = parcel.readString();
        mLatitude = parcel.readDouble();
        mLongitude = parcel.readDouble();
        mShortName = parcel.readString();
    }

    public Station(String shortName, String longName, String stationID, double latitude, double longitude, String commercialZone, String customerService) {
        this.mShortName = shortName;
        this.mLongName = longName;
        this.mStationID = stationID;
        this.mCommercialZone = commercialZone;
        this.mCustomerService = customerService;
        this.mLatitude= latitude;
        this.mLongitude= longitude;
    }

    public String getmShortName() {
        return mShortName;
    }

    public void setmShortName(String shortName) {
        this.mShortName = shortName;
    }

    public String getLongName() {
        return mLongName;
    }

    public void setLongName(String longName) {
        this.mLongName = longName;
    }

    public String getStationID() {
        return mStationID;
    }

    public void setStationID(String stationID) {
        this.mStationID = stationID;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * A station counts as located unless both coordinates are exactly zero. For example, (40.4, 0)
     * is located and (0, 0) is not.
     */
    public boolean isLocated() {
        return mLatitude != 0 || mLongitude != 0;
    }

    /**
     * Builds a temporary Location at the station's coordinates and returns Location.distanceTo, in
     * metres. The provider string has no effect on the result, and a station that is not located
     * is measured from (0, 0).
     */
    public float distanceTo(Location location) {
        Location stationLocation = new Location("location");
        stationLocation.setLatitude(mLatitude);
        stationLocation.setLongitude(mLongitude);

        return stationLocation.distanceTo(location);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // Matches on long name and station ID only; the short name, coordinates, zone and customer
        // service are ignored, in step with hashCode.
        if( obj instanceof Station) {
            Station otherStation = (Station) obj;
            return mLongName.equals(otherStation.getLongName()) && mStationID.equals(otherStation.getStationID());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, so equal stations always give the
        // same hash code, which HashMap and HashSet rely on.
        return Objects.hash(mLongName, mStationID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order. Adding a field means writing and
        // reading it at the same position in both places, or every later value is read into the
        // wrong field.
        dest.writeString(mLongName);
        dest.writeString(mStationID);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mShortName);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild Station objects, and
     * arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel parcel) {
            return new Station(parcel);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    public String getCommercialZone() {
        return mCommercialZone;
    }

    public void setCommercialZone(String commercialZone) {
        this.mCommercialZone = commercialZone;
    }

    public String getCustomerService() {
        return mCustomerService;
    }

    public void setCustomerService(String customerService) {
        this.mCustomerService = customerService;
    }

    /**
     * Passes all seven fields, so a Station rebuilt from a parcel hands on nulls for the two
     * fields the parcel does not carry.
     */
    public ElcanoStation toElcanoStation() {
        return new ElcanoStation(mShortName, mLongName, mStationID, mLatitude,
                mLongitude, mCommercialZone, mCustomerService);
    }
}
