// Stand-in for the Xiaomi ad mediation SDK's MMAdError (the error handed to a failed request),
// written from this project's calls only.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
