/*
 * Builds a train from a raw ID and a commercial-type string. The ID is normalised by
 * formatTrainId, and exactly one of three type flags is set by a case-insensitive match on the
 * commercial type, with anything other than the two known strings counting as "others".
 */
package com.melladex.elcanomovil.models;

import android.content.Context;

public class Train {

    private String mTrainId;
    private String mCommercialType;
    private boolean mIsLocalTrain;
    private boolean mIsAVE;
    private boolean mIsOthers;

    private static final int TRAIN_ID_LENGTH = 5;

    public static final String JSON_TRAIN_TYPE_LOCAL_TRAIN = "CERCANIAS";
    public static final String JSON_TRAIN_TYPE_AVE = "AVE";

    public Train(Context context, String trainId, String commercialType) {
        mTrainId = formatTrainId(trainId);
        mCommercialType = commercialType;

        // Because the match ignores case, "cercanias" or "Ave" still match, while any other value,
        // including "", sets mIsOthers. commercialType must be non-null, since equalsIgnoreCase is
        // called on it.
        if (commercialType.equalsIgnoreCase(JSON_TRAIN_TYPE_LOCAL_TRAIN)) {
            mIsLocalTrain = true;
        } else if(commercialType.equalsIgnoreCase(JSON_TRAIN_TYPE_AVE))  {
            mIsAVE = true;
        } else {
            // other types
            mIsOthers = true;
        }
    }

    public String getTrainId() {
        return mTrainId;
    }

    public boolean isLocalTrain() {
        return mIsLocalTrain;
    }

    public boolean isAVE() {
        return mIsAVE;
    }

    public boolean isOthers() {
        return mIsOthers;
    }

    public String getCommercialType() {
        return mCommercialType;
    }

    /**
     * Removes every space, then left-pads with zeros to at least five characters. For example, "
     * 12 3" becomes "123" and then "00123". IDs of five or more characters come back unpadded and
     * uncut, and trainId must be non-null.
     */
    public static String formatTrainId(String trainId) {
        String trainIdToReturn = trainId.replace(" ", "");

        while (trainIdToReturn.length() < TRAIN_ID_LENGTH) {
            trainIdToReturn = "0" + trainIdToReturn;
        }

        return trainIdToReturn;
    }
}
