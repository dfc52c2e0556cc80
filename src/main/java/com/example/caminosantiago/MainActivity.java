package com.example.caminosantiago;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

public class MainActivity extends Activity implements OnClickListener{

	private static final String TAG = "MainFragment";

	ImageView imagen;
	Button b;
	EditText ediTxt;
	String usuario=null,pass=null,user; 
	String nombUser=null;
	Integer ident=null;
	Animation animacion1;
	Drawable drw;
	private SharedPreferences sharedpref;
	 CheckBox check; 
	 SharedPreferences.Editor edit;
	 LoginButton logbutt;
	 private UiLifecycleHelper uiHelper;
	
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state,
	            Exception exception) {
	        MainActivity.this.onSessionStateChange(session, state,exception);
	        if(session.isClosed()){
				
			}
	    }
	};
	

	/**
	 * 
	 * onCreate es la primera sentencia en invocarse cuando se lanza la aplicación.
	 * la función es la encargada de inicializar los componentes de la vista (xml),
	 * así como cargar las correspondientes preferencias entregadas por el usuario
	 * en caso de estar activas.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		
		check = (CheckBox) findViewById(R.id.checkRec);
		
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.activity_actionbar);  	
		
		Button b = ((Button)findViewById(R.id.login));
			b.setOnClickListener(this);
	            
            
        imagen = (ImageView)findViewById(R.id.miimagen); 
    			
    	animacion1 = AnimationUtils.loadAnimation(this, R.anim.bounce);
    	
    	
    	animacion1.setStartTime(2000);
    
		imagen.startAnimation(animacion1);  
		
		//Preferencias de usuario
		//Se crea el fichero		
		sharedpref=getSharedPreferences("MyPref",Context.MODE_PRIVATE);
		edit=sharedpref.edit();
			
			//Si existe
			if ((sharedpref.contains("CompostelaIdenUsr"))&&(sharedpref.contains("CompostelaPwdUsur"))
					&&(sharedpref.contains("CompostelaLogUsur"))) {
				usuario=sharedpref.getString("CompostelaLogUsur",null);
				pass=sharedpref.getString("CompostelaPwdUsur",null);
				
				if(usuario!=null&&pass!=null){
					Log.v("EXISTEN USER",usuario);
					Log.v("EXISTE PASS","creadas");
					validarUsuario(usuario, pass);
				}
			}else{
			//Sino existe
			edit.putInt("CompostelaIdenUsr", -1);
			edit.putString("CompostelaLogUsur", null);
			edit.putString("CompostelaPwdUsur", null);
			edit.commit();
			Log.v("CRAMOS SHARED","creadas");
			}
	    	
            imagen.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
				public void onClick(View v) {
                	imagen=null;
                	
                }
            });
            
            

            
            TextView acceso = (TextView) findViewById(R.id.acceso);
            EditText usuario = (EditText) findViewById(R.id.usuario);
            EditText password = (EditText) findViewById(R.id.password);
            Typeface tipoLetra = Typeface.createFromAsset(getAssets(),"Amble-Regular-webfont.ttf");
            acceso.setTypeface(tipoLetra);
            usuario.setTypeface(tipoLetra);
            password.setTypeface(tipoLetra);
            b.setTypeface(tipoLetra);
            
            uiHelper = new UiLifecycleHelper(this, callback);
            uiHelper.onCreate(savedInstanceState);
            
            Session session = Session.getActiveSession();
		    if (session != null &&(session.isOpened() || session.isClosed())) {
		        onSessionStateChange(session, session.getState(), null);
		    }
    }
	
	/**
	 * Recibe los cambios en la seleccion del menu y lo ejecuta
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId(); 
	if(id == R.id.action_settings){return true;}
	
	return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Recoge el usuario y la contraseña introducidos y llama a validarUsuario()
	 * para comprobar si son correctos para acceder.
	 */
	@Override
	public void onClick(View v) {EditText ediTxt = (EditText) findViewById(R.id.usuario);
	usuario=""+ediTxt.getText();
	EditText ediTxt1 = (EditText) findViewById(R.id.password);
	pass=""+ediTxt1.getText();

	validarUsuario(usuario, pass);
		
	}
	
	public void validarUsuario(String user, String pass){
			
		try {
			ConnectivityManager conect = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conect.getActiveNetworkInfo();
				
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			httpHandler post = new httpHandler();
	        
			if (user == null || user.equals("") || pass == null || pass.equals("")) {
				
	        	Toast.makeText(this, "Introduce Usuario y Password", Toast.LENGTH_LONG).show();
	        } else if((user!=null)&&(pass!=null)){
	        	
	        	
	        	 ident = Integer.parseInt(post.httpPost(user,pass,"1"));
	        	 Log.v("VALOR DE la id: ",""+ident);
	  		
	          if(ident!=-1){
	        	  //Se ejecuta la llamada para obtener el nombre del usuario en la BBDD externa 
	        	  //de la aplicación.
	        	  nombUser=post.httpPost(user,pass,"3");
	        	Log.v("NOMBRE DEL USUARIO",""+nombUser);
	        	  
	        	  //Comprobación de si el check esta activo para almacenar el usuario y la contraseña
	        	  // en las preferencias para no volver a cargarlo.
	        	  
	        	  if(check.isChecked()){
	        		  edit = sharedpref.edit();
	        		
	        		  edit.putString("CompostelaLogUsur",user);
	        		  edit.putString("CompostelaPwdUsur",pass);
	        		  edit.putInt("CompostelaIdenUsr",ident);
	        		  edit.commit();
	        		  
	        		  Log.v("ESTA CHEKEADO GUARDAMOS", ""+ident);
	        		  
	        	  }
	        	
	        	  //Creación de una actividad (Intent) para ejecutar que pasa los parametros del usuario.
	        	Intent openActivity = new Intent(this, MenuInicio.class);
	        	openActivity.putExtra("idUser", ident);
	        	openActivity.putExtra("user", user);
	        	openActivity.putExtra("passwd", pass);
	        	openActivity.putExtra("nombre", nombUser);
	        	
				startActivity(openActivity);
				overridePendingTransition(R.anim.left_in,R.anim.left_out);
				finish();
	          }else{//Si el usuario no está reconocido, se envía a la actividad del menú con
	        	  	//las variabes a -1 para no mostrar opciones de configuración del usuario.
	        	  	Intent openActivity = new Intent(this, MenuInicio.class);
		        	openActivity.putExtra("idUser", -1);
		        	openActivity.putExtra("user", "-1");
		        	openActivity.putExtra("passwd", "-1");
		        	openActivity.putExtra("nombre", "gosht");
		        	
					startActivity(openActivity);
					//Animación para el paso de actividades.
					overridePendingTransition(R.anim.left_in,R.anim.left_out);
					finish();
	          }
			} 
				
		}else{//Si no hay conexión se pasa al menu con
    	  //las variables ya comentadas anteriormente para usuario en modo de consulta
    	  //o "Ghost".
			Intent openActivity = new Intent(this, MenuInicio.class);
        	openActivity.putExtra("idUser", -1);
        	openActivity.putExtra("user", "-1");
        	openActivity.putExtra("passwd", "-1");
        	openActivity.putExtra("nombre", "ghost");
        	
			 startActivity(openActivity);
			 Toast.makeText(this, "No hay conexion se accedera en modo sin conexion", Toast.LENGTH_LONG).show();
  		}
		
		
	} catch (Exception e) {
	    e.printStackTrace();
	    Toast.makeText(this, "Error de conexion con el servidor", Toast.LENGTH_LONG).show();
	}
	 
	
	
}
	
	public void registro(View f){//Te lleva al registro, llama a la version web de la aplicación android 
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.setData(Uri.parse("http://www.camino-app.example/plantilla/registro.html")); 
		startActivity(intent); 
	} 


	@Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
	
}
	@Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
         super.onBackPressed();
        finish(); 
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }
    
    private void siConecta() {
    	
    	try {
			    	
	        	Intent intent = new Intent(this, MenuInicio.class);
	        	startActivity(intent);
	            finish();
        	
        	}catch (Throwable e) {
    			e.printStackTrace();
    		}
    	
	}

	private void onSessionStateChange(final Session session, SessionState state,
	        Exception exception) {
	    if (state.isOpened()) {
	    	siConecta();
	        
	    } else if (state.isClosed()) {
	        Log.v(TAG, "Logged out...");
	    }
	}
	
}
