// Stand-in for Play services' exception (not rebuilt here), so that UserData's catches compile.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
