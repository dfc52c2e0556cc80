package com.example.caminosantiago;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stamp by NFC: the stamp screen, waiting for a tag. A tag whose NDEF record holds a stamp code
 * registers that stamp the way MenuSellos registers a scanned QR code.
 */
public class NfcCapture extends MenuSellos {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leerTag(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
		if (nfc != null) {
			Intent tag = new Intent(this, NfcCapture.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			nfc.enableForegroundDispatch(this,
					PendingIntent.getActivity(this, 0, tag, PendingIntent.FLAG_MUTABLE), null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
		if (nfc != null)
			nfc.disableForegroundDispatch(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		leerTag(intent);
	}

	// The first record of the first NDEF message holds the code: a text record after its status
	// byte and language code, any other record as it is.
	private void leerTag(Intent intent) {
		Parcelable[] mensajes = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (mensajes == null || mensajes.length == 0)
			return;
		NdefRecord registro = ((NdefMessage) mensajes[0]).getRecords()[0];
		byte[] datos = registro.getPayload();
		int inicio = 0;
		if (registro.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(registro.getType(), NdefRecord.RTD_TEXT))
			inicio = 1 + (datos[0] & 0x3F);
		anadirSello(new String(datos, inicio, datos.length - inicio, StandardCharsets.UTF_8));
	}
}
