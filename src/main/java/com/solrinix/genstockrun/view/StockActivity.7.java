package com.solrinix.genstockrun.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.MyPrinter;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.spBTDevices;
import com.solrinix.genesis_core.view.spUsbDevices;
import com.solrinix.genstockrun.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class StockActivity extends MyAppActivity {
	//global vars.
	private MyAppActivity curActivity = null;

	private BoldDialog printerSetupDialog;

	void actSettingPrinter(){

		CloseTools();
		//show a settings form for printer
		if(printerSetupDialog != null) { if (printerSetupDialog.isShowing()) return; }


		List<String> mlist = new ArrayList<>();
		// BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions only from API 31 (S). Below
		// that the list stays empty and no request is made.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
			mlist.add(Manifest.permission.BLUETOOTH_CONNECT);
			mlist.add(Manifest.permission.BLUETOOTH_SCAN);
		}

		String[] allPermission = new String[mlist.size()];

		allPermission = mlist.toArray(allPermission);

		if(allPermission.length > 0) {
			Utils.workPermissions(curActivity, allPermission);
		}

		// A new dialog is built on every call, so spinners and fields are always filled fresh from
		// GLOBAL_SESSION.
		printerSetupDialog = new BoldDialog(curActivity, Gravity.CENTER);
		// the listeners below act on this dialog instance, not on whatever the field holds later
		final BoldDialog dialog = printerSetupDialog;
		printerSetupDialog.setContentView(R.layout.dialog_printer_setup);

		TextView title = printerSetupDialog.findViewById(R.id.title);
		TextInputEditText edtPrinterPort = printerSetupDialog.findViewById(R.id.edtPrinterPort);
		TextInputEditText edtPrinterHost = printerSetupDialog.findViewById(R.id.edtPrinterIP);
		Spinner spPrinterType = printerSetupDialog.findViewById(R.id.spPrinterTypes);
		final View vwPrinterHost_Cover = printerSetupDialog.findViewById(R.id.vwPrinterIP);
		final View vwPrinterPort_Cover = printerSetupDialog.findViewById(R.id.vwPrinterPort);

		final Spinner edtBTPrinters = printerSetupDialog.findViewById(R.id.edtBTPrinters);
		final Spinner edtUSBPrinters = printerSetupDialog.findViewById(R.id.edtUSBPrinters);

		final View vwBTPrinters = printerSetupDialog.findViewById(R.id.vwBTPrinters);
		final View vwUSBPrinters = printerSetupDialog.findViewById(R.id.vwUSBPrinters);

		final View vwCPCLPaperType = printerSetupDialog.findViewById(R.id.vwCPCLPaperType);
		final View vwCPCLPaperSize = printerSetupDialog.findViewById(R.id.vwCPCLPaperSize);
		Spinner edtCPCLPaperSize = printerSetupDialog.findViewById(R.id.edtCPCLPaperSize);
		Spinner edtCPCLPaperType = printerSetupDialog.findViewById(R.id.edtCPCLPaperType);

		final View vwPrintMethod = printerSetupDialog.findViewById(R.id.vwPrintMethod);
		final Spinner edtPrintMethod = printerSetupDialog.findViewById(R.id.edtPrintMethod);

		TextView message = printerSetupDialog.findViewById(R.id.message);
		ImageButton btnClose = printerSetupDialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(v -> dialog.dismiss());

		message.setText(Utils.fromHtml("Setup Printer:"));

		Button btnOK = printerSetupDialog.findViewById(R.id.button);
		//do the action
		{
			// Starts as an empty set so the list below still works when there is no adapter or
			// getBondedDevices throws.
			Set<BluetoothDevice> pairedDevices = new HashSet<>();
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter != null) {
				// On API 31+ this call can throw without BLUETOOTH_CONNECT granted. The exception
				// is swallowed, leaving only the blank entry.
				try {
					pairedDevices = mBluetoothAdapter.getBondedDevices();
				} catch (Exception ex) {
					ex.fillInStackTrace();
				}
			}


			List<BluetoothDevice> myPrinterList;
			myPrinterList   = new ArrayList<>();

			// Index 0 is a null placeholder, so every real device sits at position 1 or later. The
			// spinner adapter receives this null as a normal item.
			myPrinterList.add(null);

			myPrinterList.addAll(pairedDevices);
			edtBTPrinters.setAdapter(new spBTDevices(curActivity, R.layout.combo_item, R.id.txtTitle, myPrinterList));

			UsbManager usbManager = (UsbManager) curActivity.getSystemService(Context.USB_SERVICE);
			HashMap<String, UsbDevice> deviceList = new HashMap<>();
			if(usbManager != null) {
				deviceList = usbManager.getDeviceList();
			}
			List<UsbDevice> mUsbPrinterList2;
			List<UsbDevice> mUsbPrinterList;
			mUsbPrinterList2 = new ArrayList<>();
			mUsbPrinterList  = new ArrayList<>();

			mUsbPrinterList2.add(null);
			mUsbPrinterList.add(null);

			// HashMap iteration order is not fixed, so USB devices may appear in a different order
			// each time the dialog opens.
			for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
				mUsbPrinterList2.add(entry.getValue());
				mUsbPrinterList.add(entry.getValue());
			}

			edtUSBPrinters.setAdapter(new spUsbDevices(curActivity, R.layout.combo_item, R.id.txtTitle, mUsbPrinterList));

			edtPrinterPort.setText(GLOBAL_SESSION.PRINTER_PORT);

			// Index 1 is taken to be the "4 INCH" entry and 0 the other size. This must match the
			// order of the paper size spinner's entries.
			if(GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE.equalsIgnoreCase("4 INCH")) {
				edtCPCLPaperSize.setSelection(1);
			}else{
				edtCPCLPaperSize.setSelection(0);
			}


			// Each saved device code maps to a fixed spinner position: CPCL_BT 0, CPCL_USB 1,
			// CPCL_WIFI 2, ZEB_NET 3, ZEB_BT 4. Codes with no case here leave the spinner at its
			// default position.
			switch (GLOBAL_SESSION.PRINTER_DEVICE) {
				case "CPCL_BT":
					spPrinterType.setSelection(0);
					// lastIndexOf returns -1 when the saved device is not among the paired ones,
					// and that value is passed straight to setSelection.
					edtBTPrinters.setSelection(myPrinterList.lastIndexOf(Utils.getBT_Device(curActivity, GLOBAL_SESSION.PRINTER_CPCL_BT_ADDRESS)));
					break;
				case "CPCL_USB":
					spPrinterType.setSelection(1);
					edtUSBPrinters.setSelection(mUsbPrinterList.lastIndexOf(Utils.getUSB_Device(curActivity, GLOBAL_SESSION.PRINTER_CPCL_USB_PRODUCTID, GLOBAL_SESSION.PRINTER_CPCL_USB_VENDORID)));
					break;
				case "CPCL_WIFI":
					spPrinterType.setSelection(2);
					edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_CPCL_WIFI_ADDRESS);
					break;
				case "ZEB_BT":
					spPrinterType.setSelection(4);
					edtBTPrinters.setSelection(myPrinterList.lastIndexOf(Utils.getBT_Device(curActivity, GLOBAL_SESSION.PRINTER_MACID)));
					// Print method position 1 stands for "TT" and 0 for everything else, matching
					// the StripCode check when the value is saved.
					edtPrintMethod.setSelection((GLOBAL_SESSION.PRINTER_METHOD.equalsIgnoreCase("TT")) ? 1 : 0);
					break;
				case "ZEB_NET":
					spPrinterType.setSelection(3);
					edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_IP);
					edtPrinterPort.setText(GLOBAL_SESSION.PRINTER_PORT);
					edtPrintMethod.setSelection((GLOBAL_SESSION.PRINTER_METHOD.equalsIgnoreCase("TT")) ? 1 : 0);
					break;
			}


			spPrinterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
					try {
						// The switch works on the code that StripCode extracts from the displayed
						// item, not on the spinner position. The print method row is hidden first
						// and shown again only for the two ZEB types.
						String PrinterType = Utils.StripCode(spPrinterType.getSelectedItem().toString());
						vwPrintMethod.setVisibility(View.GONE);
						switch (PrinterType) {
							case "NET":
								vwPrinterHost_Cover.setVisibility(View.VISIBLE);
								vwPrinterPort_Cover.setVisibility(View.VISIBLE);
								vwBTPrinters.setVisibility(View.GONE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								// Defaults are filled only into empty fields, so a host or port
								// loaded from the session or typed by the user survives a type
								// change.
								if (Objects.requireNonNull(edtPrinterPort.getText()).toString().isEmpty()) {
									edtPrinterPort.setText("9100");
								}
								if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty()) {
									edtPrinterHost.setText("192.168.100.206");
								}
								break;
							case "BT":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.VISIBLE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								break;
							case "USB":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.GONE);
								vwUSBPrinters.setVisibility(View.VISIBLE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								break;
							case "A4":
							case "HK716":
							case "SUNMI":
							case "WEB":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.GONE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								break;
							case "CPCL_BT":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.VISIBLE);
								vwCPCLPaperType.setVisibility(View.VISIBLE);
								vwCPCLPaperSize.setVisibility(View.VISIBLE);
								vwUSBPrinters.setVisibility(View.GONE);
								break;
							case "CPCL_USB":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.VISIBLE);
								vwCPCLPaperSize.setVisibility(View.VISIBLE);
								vwUSBPrinters.setVisibility(View.VISIBLE);
								break;
							case "CPCL_WIFI":
								vwPrinterHost_Cover.setVisibility(View.VISIBLE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.GONE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.VISIBLE);
								vwCPCLPaperSize.setVisibility(View.VISIBLE);
								// CPCL_WIFI always overwrites the port with 9100 and hides the
								// port field, so any other port is dropped for this type.
								edtPrinterPort.setText("9100");
								if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty()) {
									edtPrinterHost.setText("192.168.100.206");
								}
								break;
							case "ZEB_NET":
								vwPrinterHost_Cover.setVisibility(View.VISIBLE);
								vwPrinterPort_Cover.setVisibility(View.VISIBLE);
								vwBTPrinters.setVisibility(View.GONE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								vwPrintMethod.setVisibility(View.VISIBLE);

								if (Objects.requireNonNull(edtPrinterPort.getText()).toString().isEmpty()) {
									edtPrinterPort.setText("9100");
								}
								if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty()) {
									edtPrinterHost.setText("192.168.100.206");
								}
								break;
							case "ZEB_BT":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.VISIBLE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								vwPrintMethod.setVisibility(View.VISIBLE);
								break;
						}
					} catch (Exception ex) {
						ex.fillInStackTrace();
					}
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// Each size change rebuilds the paper type adapter and reselects the saved session
			// type. A paper type the user picked is lost when the size changes.
			edtCPCLPaperSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					String curVal   = edtCPCLPaperSize.getSelectedItem().toString();
					if(curVal.toUpperCase().equals("4 INCH")){
						ArrayList<String> papertype = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.papertype_4inch)));
						ArrayAdapter<String> ptypeAdapter = new ArrayAdapter<String>(curActivity, android.R.layout.simple_spinner_item, papertype);
						ptypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						edtCPCLPaperType.setAdapter(ptypeAdapter);
						// These positions must match the order of R.array.papertype_4inch. An
						// unknown saved type falls back to position 0.
						switch (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.toUpperCase()) {
							case "3 INCH BM PAPER":
								edtCPCLPaperType.setSelection(3);
								break;
							case "4 INCH BM PAPER":
								edtCPCLPaperType.setSelection(4);
								break;
							case "2 INCH BM PAPER":
								edtCPCLPaperType.setSelection(2);
								break;
							case "LABEL PAPER":
								edtCPCLPaperType.setSelection(1);//set to label
								break;
							default:
								edtCPCLPaperType.setSelection(0);
								break;
						}
					}
					else{
						ArrayList<String> papertype = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.papertype)));
						ArrayAdapter<String> ptypeAdapter = new ArrayAdapter<String>(curActivity, android.R.layout.simple_spinner_item, papertype);
						ptypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						edtCPCLPaperType.setAdapter(ptypeAdapter);

						// These positions must match the order of R.array.papertype. An unknown
						// saved type falls back to position 0.
						switch (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.toUpperCase()) {
							case "CENTRAL BEL BM PAPER":
								edtCPCLPaperType.setSelection(7);
								break;
							case "RIGHT BEL BM PAPER":
								edtCPCLPaperType.setSelection(5);//set to right bottom.
								break;
							case "RIGHT TOP BM PAPER":
								edtCPCLPaperType.setSelection(4);
								break;
							case "LABEL PAPER":
								edtCPCLPaperType.setSelection(1);//set to label
								break;
							case "CENTRAL TOP BM PAPER":
								edtCPCLPaperType.setSelection(6);
								break;
							case "2 INCH LEFT BEL BM PAPER":
								edtCPCLPaperType.setSelection(9);
								break;
							case "2 INCH LEFT TOP BM PAPER":
								edtCPCLPaperType.setSelection(8);
								break;
							case "3 INCH LEFT BEL BM PAPER":
								edtCPCLPaperType.setSelection(3);
								break;
							case "3 INCH LEFT TOP BM PAPER":
								edtCPCLPaperType.setSelection(2);
								break;
							default:
								edtCPCLPaperType.setSelection(0);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});


			// All view values are read here on the main thread and captured as finals, because the
			// callable below runs on an io thread.
			btnOK.setOnClickListener(v -> {
				try {
					Bitmap bitmap = BitmapFactory.decodeResource(curActivity.getResources(), R.drawable.genesis);
					// Either cast yields null when the blank entry at index 0 is selected.
					// getAddress, getProductId and getVendorId on null then throw, and the catch
					// blocks report that as an error.
					UsbDevice printer = ((UsbDevice) edtUSBPrinters.getSelectedItem());
					BluetoothDevice btPrinter = ((BluetoothDevice) edtBTPrinters.getSelectedItem());
					final String pPort = Objects.requireNonNull(edtPrinterPort.getText()).toString();
					final String pHost = Objects.requireNonNull(edtPrinterHost.getText()).toString();
					final String pPrinter = Utils.StripCode(spPrinterType.getSelectedItem().toString());
					// Spinners with no adapter or no selection give null. These become "", so the
					// later code never sees null.
					final String pPaperSize = (edtCPCLPaperSize.getSelectedItem() == null) ? "" : edtCPCLPaperSize.getSelectedItem().toString();
					final String pPaperType = (edtCPCLPaperType.getSelectedItem() == null) ? "" : edtCPCLPaperType.getSelectedItem().toString();
					final String pPrintMethod = (edtPrintMethod.getSelectedItem() == null) ? "" : Utils.StripCode(edtPrintMethod.getSelectedItem().toString());

					StatusView(true,"Testing Printer..");
					// The result uses key 0 for the status code and key 1 for the message. "0"
					// means success, "X" means a reported failure, "E-0006" means an exception.
					// Zebra_BluetoothPrintTest and Zebra_WifiPrintTest are returned directly, so
					// onNext reads their results with these same keys.
					Observable.fromCallable(() -> {
						SparseArray<String> result = new SparseArray<>();
						try {
							// The printer object is created lazily on this background thread when
							// it does not exist yet.
							if(myPrinter == null){ myPrinter = new MyPrinter(curActivity, woyouService, callback);}
							switch (pPrinter){
								case "ZEB_BT":
									this.publishStatus("Printing Test Page...");
									return curActivity.myPrinter.Zebra_BluetoothPrintTest(btPrinter.getAddress(), GLOBAL_SESSION.PRINTER_LANGUAGE, pPrintMethod);
								case "NET":
									this.publishStatus("Printing Test Page...");
									HashMap<String, String> mapRaw = myPrinter.testPrint_RAW(pHost, pPort, bitmap);
									if(Utils.Map_String(mapRaw, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(mapRaw, "MSG"));
									}
									return result;
								case "ZEB_NET":
									this.publishStatus("Printing Test Page...");
									// The port text is converted with String2Int here, while the
									// NET case passes it on as a string.
									return curActivity.myPrinter.Zebra_WifiPrintTest(pHost, Utils.String2Int(pPort), GLOBAL_SESSION.PRINTER_LANGUAGE, pPrintMethod);
								case "WEB":
									this.publishStatus("Printing A4 Web Test...");
									HashMap<String, String> ret = myPrinter.testPrint_Web(bitmap);
									if(Utils.Map_String(ret, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(ret, "MSG"));
									}
									return result;
								// For the CPCL types and BT, this stage only reports success.
								// Their actual test print runs in onNext on the main thread, and
								// only that second result decides whether settings are saved.
								case "CPCL_BT":
									this.publishStatus("Printing CPCL Bluetooth Printer Test...");
									result.put(0, "0");
									result.put(1, "Done!!");
									return result;
								case "CPCL_USB":
									this.publishStatus("Printing CPCL USB Printer Test...");
									result.put(0, "0");
									result.put(1, "Done!!");
									return result;
								case "CPCL_WIFI":
									this.publishStatus("Printing CPCL WIFI Printer Test...");
									result.put(0, "0");
									result.put(1, "Done!!");
									return result;
								case "BT":
									this.publishStatus("Printing Bluetooth Printer Test...");
									result.put(0, "0");
									result.put(1, "Done!!");
									return result;
								case "USB":
									this.publishStatus("Printing Usb Printer Test...");
									HashMap<String, String> mapUsb = myPrinter.TestPrint();
									if(Utils.Map_String(mapUsb, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(mapUsb, "MSG"));
									}
									return result;
								case "SUNMI":
									this.publishStatus("Printing Sunmi Printer Test...");
									HashMap<String, String> map = myPrinter.TestPrint();
									if(Utils.Map_String(map, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(map, "MSG"));
									}
									return result;
								case "HK716":
									this.publishStatus("Printing HK716 Printer Test...");
									HashMap<String, String> map2 = myPrinter.TestPrint_HK716();
									if(Utils.Map_String(map2, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(map2, "MSG"));
									}
									return result;
								case "A4":
									result.put(0, "X");
									result.put(1, "Not Supported!!");
									return result;
							}

						} catch (Exception ex) {
							ex.fillInStackTrace();
							result.put(0, "E-0006");
							result.put(1, ex.getMessage());
						}
						// A type code not handled above returns an empty array. Number_Map_String
						// then reads missing keys 0 and 1.
						return result;
					}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
						@Override
						public void onNext(@NonNull SparseArray<String> r) {
							StatusView(false, "");
							try {
								String code = Utils.Number_Map_String(r, 0);
								String msg = Utils.Number_Map_String(r, 1);

								// The dialog closes as soon as the first stage succeeds. A failure
								// in the second-stage test below shows an error with the dialog
								// already gone.
								if (code.equalsIgnoreCase("0")) {
									dialog.dismiss();
									// In every branch the type code (setting 20) is written after
									// its device-specific settings. GLOBAL_SESSION.ini is then
									// called before the success message.
									switch (pPrinter) {
										case "BT":
											StatusView(true,"Testing Printer..");
											// This second test runs synchronously on the main
											// thread, between the two StatusView calls.
											HashMap<String, String> BTTestPrint = curActivity.myPrinter.BTPrintTest(btPrinter.getAddress());
											String codeBT = Utils.Map_String(BTTestPrint, "CODE");
											String msgBT = Utils.Map_String(BTTestPrint, "MSG");
											StatusView(false,"");
											if(codeBT.equalsIgnoreCase("0")){

												GLOBAL_SESSION.myDB.updateSetting(23, btPrinter.getAddress());
												GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);

												GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
												SuccessDialog("Printer Settings are saved!!");
											}else{
												ErrorDialog(msgBT);
											}
											break;
										case "A4":
										case "HK716":
										case "SUNMI":
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "WEB":
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "CPCL_BT":
											StatusView(true,"Testing Printer..");
											SparseArray<String> mapCTob = myPrinter.CPCL_BTPrintTest(btPrinter.getAddress(), pPaperSize, pPaperType);
											String mainCodeCtob = Utils.Number_Map_String(mapCTob, 0);
											String msgCodeCtob = Utils.Number_Map_String(mapCTob, 1);
											StatusView(false,"");
											if(mainCodeCtob.equalsIgnoreCase("0")){
												GLOBAL_SESSION.myDB.updateSetting(33, btPrinter.getAddress());
												GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
												GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
												SuccessDialog("Printer Settings are saved!!");
											}else{
												ErrorDialog(msgCodeCtob);
											}
											break;
										case "CPCL_USB":
											StatusView(true,"Testing Printer..");
											SparseArray<String> CUCTob = myPrinter.CPCL_USBPrintTest(printer, pPaperSize, pPaperType);
											String mainCodeCutob = Utils.Number_Map_String(CUCTob, 0);
											String msgCodeCutob = Utils.Number_Map_String(CUCTob, 1);
											StatusView(false,"");
											if(mainCodeCutob.equalsIgnoreCase("0")){
												// Setting ids differ by type: 30/31 hold the CPCL
												// USB ids, while 24/25 below hold the plain USB ids.
												GLOBAL_SESSION.myDB.updateSetting(30, String.valueOf(printer.getProductId()));
												GLOBAL_SESSION.myDB.updateSetting(31, String.valueOf(printer.getVendorId()));
												GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
												GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
												SuccessDialog("Printer Settings are saved!!");
											}else{
												ErrorDialog(msgCodeCutob);
											}
											break;
										case "CPCL_WIFI":
											StatusView(true,"Testing Printer..");
											SparseArray<String> mCTob = myPrinter.CPCL_WifiPrintTest(pHost, pPaperSize, pPaperType);
											String mainCodeCwtob = Utils.Number_Map_String(mCTob, 0);
											String msgCodeCwtob = Utils.Number_Map_String(mCTob, 1);
											StatusView(false,"");
											if(mainCodeCwtob.equalsIgnoreCase("0")){
												GLOBAL_SESSION.myDB.updateSetting(32, pHost);
												GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
												GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
												SuccessDialog("Printer Settings are saved!!");

											}else{
												ErrorDialog(msgCodeCwtob);
											}
											break;
										case "NET":
											GLOBAL_SESSION.myDB.updateSetting(22, pPort);
											GLOBAL_SESSION.myDB.updateSetting(21, pHost);
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);

											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "ZEB_NET":
											GLOBAL_SESSION.myDB.updateSetting(22, pPort);
											GLOBAL_SESSION.myDB.updateSetting(21, pHost);
											GLOBAL_SESSION.myDB.updateSetting(41, pPrintMethod);
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "ZEB_BT":
											GLOBAL_SESSION.myDB.updateSetting(23, btPrinter.getAddress());
											GLOBAL_SESSION.myDB.updateSetting(41, pPrintMethod);
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "USB":
											GLOBAL_SESSION.myDB.updateSetting(24, String.valueOf(printer.getProductId()));
											GLOBAL_SESSION.myDB.updateSetting(25, String.valueOf(printer.getVendorId()));
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
									}
								} else {
									ErrorDialog(msg);
								}
							} catch (Exception ex) {
								ErrorDialog(ex.getMessage());
							}
						}

						@Override
						public void onError(@NonNull Throwable e) {
							// This is reached only by what escapes the callable's own catch, since
							// ordinary exceptions there become E-0006 results.
							FatalError("EX", e.getMessage());
						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onSubscribe(@NonNull Disposable d) {

						}
					});

				} catch(Exception ex){
					// An exception while reading the inputs shows an error and also closes the
					// dialog.
					ErrorDialog(ex.getMessage());
					dialog.dismiss();
				}

			});
		}

		title.setText(Utils.fromHtml("Printer:"));

		// Asks for the keyboard to be visible when the dialog opens, so the host and port fields
		// can be edited right away.
		Objects.requireNonNull(printerSetupDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Clears any leftover status indicator before the dialog appears.
		StatusView(false,"");

		printerSetupDialog.show();
	}

}
