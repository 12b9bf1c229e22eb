/*
 * Lets the user edit the phone number and text of the alarm SMS and saves them to the app's
 * default preference file. On creation the saved values, or empty strings, fill the two fields,
 * and a warning dialog appears when a text is saved without a number. OK writes both fields back
 * and closes the screen.
 */
package com.belmebex.gravityalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SendSms extends Activity {

	EditText etNumber;	
	EditText etMessage;
	
	String textMessage;
	String numberPhone;
	
	Button btnOk;
	
	SharedPreferences sPrefMng;
	
	private AlertDialog alertDialog; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsms_layout);
		
		etNumber = findViewById(R.id.etPhoneNumber);
		etMessage = findViewById(R.id.etTextMessage);

		btnOk = findViewById(R.id.btnOkSendSms);

		// mng settings
		sPrefMng = getSharedPreferences("com.belmebex.gravityalarm_preferences", MODE_PRIVATE);
		
		// The dialog is built once here and only shown below; its OK button just dismisses it.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getResources().getString(R.string.alert_dialog_sendsms_title));
		alertDialog.setMessage(getResources().getString(R.string.alert_dialog_sendsms_message));
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		
		// берем сохраненные значения из Mng, пустая строка если их нет
		numberPhone = sPrefMng.getString("sendSms.numberPhone", null);
		textMessage = sPrefMng.getString("sendSms.textMessage", null);
		
		// A missing value becomes an empty string, so the isEmpty checks below never meet null.
		numberPhone = (numberPhone == null) ? "" : sPrefMng.getString("sendSms.numberPhone", null);
		textMessage = (textMessage == null) ? "" : sPrefMng.getString("sendSms.textMessage", null);
		
		// если етНумбер пуст, а текст смс есть, то выдаем предупреждение
		if (( numberPhone.isEmpty() ) && ( !textMessage.isEmpty() )) {
			etNumber.setText(numberPhone);
			etMessage.setText(textMessage);
			
			alertDialog.show();
		} else {		
			etNumber.setText(numberPhone);
			etMessage.setText(textMessage);
		}
		
		// по нажатию OK сохраняем введенные значения
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// берем значения с тектвьюшек
				numberPhone = etNumber.getText().toString();
				textMessage = etMessage.getText().toString();
				
				// записываем их в Mng
				SharedPreferences.Editor ed = sPrefMng.edit();
				ed.putString("sendSms.numberPhone", numberPhone);
				ed.putString("sendSms.textMessage", textMessage);
				// commit writes synchronously before finish, so the values are stored by the time
				// the screen closes.
				ed.commit();

				// выходим
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// перечитываем сохраненные значения из Mng
		numberPhone = sPrefMng.getString("sendSms.numberPhone", null);
		// Only the string fields are refreshed here; the edit boxes are not touched.
		textMessage = sPrefMng.getString("sendSms.textMessage", null);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The home button returns to the parent activity declared for this screen.
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(SendSms.this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

}
