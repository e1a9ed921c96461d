/*
 * Tracks the device through a Play services LocationClient, turns each fix into a street address
 * and centres an embedded map on it. onCreateView checks that Play services are available and
 * connects the client, onConnected asks for updates every five seconds, and each onLocationChanged
 * stores latitude and longitude before calling getAddress and then updateMap. onActivityCreated
 * attaches the child map fragment that updateMap needs, and onResume calls updateMap too, which
 * can run before any fix while the coordinates are still zero.
 */
package tech.pelviro.merge.indianrail;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TrainLocator extends Fragment implements GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener, LocationListener
{
    LocationRequest mLocationRequest;
    private LocationClient locationclient;
    private PendingIntent mPendingIntent;
    private Intent mIntentService;
    private GoogleMap map;
    private SupportMapFragment fragment;
    TextView headerText ;
    TextView addressText, statusText;
    double latitude;
    /**
     * Both coordinates stay 0 until the first fix; updateMap adds a marker only once they are
     * non-zero.
     */
    double longitude = 0;
    String address;
    String link;
    ProgressBar progressBar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.locator, container, false);
        headerText = (TextView)rootView.findViewById(R.id.textView1);
        addressText = (TextView)rootView.findViewById(R.id.textView2);
        statusText =  (TextView)rootView.findViewById(R.id.textView3);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);
        mIntentService = new Intent(getActivity(), LocationService.class);
        mPendingIntent = PendingIntent.getService(getActivity(), 1, mIntentService, 0);
        int resp =  GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Any code but SUCCESS is shown to the user and no client is created.
        if(resp == ConnectionResult.SUCCESS){
			locationclient = new LocationClient(getActivity(), this, this);
	        locationclient.connect();
		}else{
            Toast.makeText(getActivity(), "Google Play Service Error " +resp, Toast.LENGTH_LONG).show();
            
		}
        return rootView;
    }
    
    private void getAddress() {	
	    Geocoder ge;	
		ge = new Geocoder(getActivity(), Locale.getDefault());
		try{
		// Asks for at most one match; an unreachable geocoding backend raises the IOException
		// handled below.
		List <Address> listAddresses= ge.getFromLocation(latitude, longitude, 1);
		if (listAddresses.size()>0)
    	{
    		// Up to three address lines, as many as the address has, joined by commas.
    		address=listAddresses.get(0).getAddressLine(0);
    		for (int i = 1; i <= Math.min(2, listAddresses.get(0).getMaxAddressLineIndex()); i++)
    			address+=", "+listAddresses.get(0).getAddressLine(i);
    	
    		addressText.setText(address);
    		link = "http://maps.google.com/maps?q=loc:"+latitude+","+longitude;
    	    // The spinner is hidden only after the first fix that yields an address.
    	    progressBar.setVisibility(View.GONE);
    		
    	}
		}catch(IOException e){
			Toast.makeText(getActivity(), "Please Check Your Internet Connection and Location Services Settings", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		
		// Updates are requested only on a live connection, with this fragment as the listener.
		if(locationclient!=null && locationclient.isConnected())
        {
			Toast.makeText(getActivity(), "connected", Toast.LENGTH_SHORT).show();
			mLocationRequest = LocationRequest.create();
	        // Five-second interval, in milliseconds.
	        mLocationRequest.setInterval(5000);
	        
            locationclient.requestLocationUpdates(mLocationRequest, this);
	        
        }
	}

	@Override
	public void onDisconnected() {
	}
	
	@Override
	public void onDestroy() {
		// Null when Play services were unavailable, since no client was created then.
		if (locationclient != null) {
	        locationclient.disconnect();
	    }
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude=location.getLatitude();
		longitude=location.getLongitude();
	    // The address is looked up before the map moves; both read the coordinates just stored.
	    getAddress();
	    updateMap();

	}
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	     super.onActivityCreated(savedInstanceState);
	     FragmentManager fm = getChildFragmentManager();
	     fragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
	     // On recreation the child manager still holds the map fragment, so a new one is created
	     // and committed only when none is found.
	     if (fragment == null) {
	         fragment = SupportMapFragment.newInstance();
	         fm.beginTransaction().replace(R.id.map, fragment).commit();
	     }
	     System.out.println("on activity");
	 }
	 
	 public void onResume() {
	     super.onResume();
	     updateMap();
	 }
	 
	 private void updateMap() {
	     // The map is fetched once; every call centres the camera on the stored coordinates.
	     if (map == null) {
	         // Fetched and set up once, then cached in map for later calls.
	         map = fragment.getMap();
	         map.setMyLocationEnabled(true);
	     }
	     LatLng latlng = new LatLng(latitude,longitude);
	     // Zoom level 10, centred on the stored coordinates.
	     CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, 10);  
	     map.animateCamera(cameraUpdate);
	     // Each fix adds a new marker, and earlier markers stay on the map.
	     if(latitude!=0.0 && longitude!=0.0)
	    	 map.addMarker(new MarkerOptions().title("Train current location").position(latlng)); 
	     System.out.println("onresume");
	 }

	
}
