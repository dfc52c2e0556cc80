package com.example.caminosantiago.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class Posicionamiento implements LocationListener{

    //CLASE PARA OBTENER LA POSICION DEL USUARIO.

    Location location=null;
    LocationManager gestor;
    Context contexto;
    String proveedor;

    public Posicionamiento(Context context, String proveedor){

        contexto=context;
        this.proveedor=proveedor;
        gestor= (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        // Asks for updates at most every 60 000 ms (one minute) and only after moving at least 10
        // metres, until the first one comes.
        gestor.requestLocationUpdates(proveedor, 1000*60, 10, this);
    }

    public Location obtenerPosicion(){
        // Returns null while the provider has no fix yet.
        location=gestor.getLastKnownLocation(proveedor);
        return location;
    }


    @Override
    public void onLocationChanged(Location location) {
        // Ignores the location passed in and re-reads the provider's last known fix into the field
        // instead. That fix is all the callers read, so the updates stop here.
        obtenerPosicion();
        gestor.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
