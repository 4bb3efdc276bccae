// Stand-in for Play services' Api: a plain token naming an API (LocationServices.API) handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
