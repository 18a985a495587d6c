// Stand-in for the Kanas SDK's location value (com.kwai.kanas.location.Location); empty by default.
package com.kwai.kanas.location;

public class Location {
    public String mCountry = "";
    public String mProvince = "";
    public String mCity = "";
    public String mCounty = "";
    public String mStreet = "";
    public double mLatitude;
    public double mLongitude;
}
