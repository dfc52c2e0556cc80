/*
 * Links the signed-in Facebook account with credentials typed on this screen. The sync button
 * copies the username and password into fields, then userGraph requests the current Graph user
 * asynchronously and, in its callback, posts those credentials with the Facebook id under the
 * "sinc" action through httpHandler. The fields are shared between the click and the later
 * callback, so the values posted are those read at the click. Nothing is requested when there is
 * no active Facebook session.
 */
package com.example.caminosantiago;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

public class MainSinc extends Activity implements OnClickListener{
	
	Button b;
	EditText edTxtUsr,edTxtPass;
	/**
	 * texto ends up holding the Facebook user id returned by buildUserInfoDisplay.
	 */
	String texto=null,usuario=null,passwd=null;

	/**
	 * Metodo onCreate que inicializa.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_sinc);
		
		b = (Button)findViewById(R.id.buttonSinc);
		b.setOnClickListener(this);
		edTxtUsr= (EditText)findViewById(R.id.editUser);
		edTxtPass= (EditText)findViewById(R.id.editPass);
	}

	   private void userGraph(){
	       // make request to the /me API
	       if(Session.getActiveSession() != null){
	       Request.executeMeRequestAsync(Session.getActiveSession(),
	           new Request.GraphUserCallback() {
	             // callback after Graph API response with user object
	             @Override
	             public void onCompleted(GraphUser user, Response response) {
	               // user is null when the Graph request did not return a user; then nothing is
	               // posted and only a log line is written.
	               if (user != null) {
	            	   httpHandler httpPost= new httpHandler();
	            	   texto = buildUserInfoDisplay(user);
	            	   httpPost.httpPostData(usuario, passwd, "sinc",texto);
	            	   Log.v("idFacebook",texto);
	             }
	             else{Log.v("idFacebook","no hay user");}
	             }
	          });
	     }
	   }
	      
	      /**
	       * Returns only the Graph user id, which is the value posted for the link.
	       */
	      private String buildUserInfoDisplay(GraphUser user) {
	        StringBuilder userInfo = new StringBuilder("");

	        // typed access (name)
	        userInfo.append(String.format("Name: %s\n\n", 
	                user.getName()));
	        
	        // get object (id)
	        userInfo.append( String.format("Id: %s\n\n", 
	                    user.getId()));
	        
	        // the Facebook id is what the link is made with
	        return user.getId();
	      
			
	    }

	   @Override
	   public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.buttonSinc:
			{
				//envio de los datos del usuario y de Facebook a la base de datos
				Log.v("Ejecutamos USERGRAp", "ok");
				// Concatenating with "" turns the field text into a String, so an empty field
				// gives "" rather than null.
				usuario=""+edTxtUsr.getText();
				passwd=""+edTxtPass.getText();
				userGraph();
			}break;
			// Returns to MenuInicio with id -1 and "-1" for user and password, the same values
			// MainActivity uses when no user is logged in.
			case R.id.buttonCancelar:{
				Intent intent = new Intent(this, MenuInicio.class);
				intent.putExtra("idUser", -1);
				intent.putExtra("user", "-1");
				intent.putExtra("passwd", "-1");
				
	            startActivity(intent);
				}break;
		}
		
	}
}
