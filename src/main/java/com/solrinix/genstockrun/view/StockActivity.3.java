package com.solrinix.genstockrun.view;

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
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.RunHistory;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genstockrun.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;
import java.util.Objects;

/**
 * Screen for a single stock item (STOCK). Each action either sends a price update through the
 * connection or builds a RunHistory record and passes it to SaveRecord. All actions share one
 * dialog, dialog_.
 */
public class StockActivity extends MyAppActivity {

    private StkMaster STOCK;
    private LOCAL_SESSION session;
    BoldDialog dialog_;
    private MyAppActivity curActivity = null;
    float VATRATE=0f;

    /**
     * Runs UpdatePrice on an io thread and handles the result on the main thread. The result map
     * holds the status code at key 0 and the message at key 1. A status of "0" means success.
     */
    void ProcessPriceChange(STKPrice PRICE){
        StatusView(true,"Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> result =new SparseArray<>();
            try {
                // The caller's StockCode and LinkCode on PRICE are always replaced with those of
                // the stock on this screen.
                PRICE.StockCode=STOCK.StockCode;
                PRICE.LinkCode=STOCK.LinkCode;
                // AlwaysOnline is "Y" only when both the company parameter 49 and the item's
                // OnlineRange are "Y". The case of either value does not matter.
                String AlwaysOnline=Utils.Number_Map_String(GLOBAL_SESSION.CO_Param,49).equalsIgnoreCase("Y")&&STOCK.OnlineRange.equalsIgnoreCase("Y")?"Y":"N";
                String DiscountName=Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,134);
                float SupplierCost=0.f;
                // SupplierCost stays 0 unless cost_parameter is "L" (list cost excl) or "A"
                // (average cost excl).
                if(cost_parameter.equalsIgnoreCase("L"))SupplierCost=STOCK.LISTCOSTEXCL;
                if(cost_parameter.equalsIgnoreCase("A"))SupplierCost=STOCK.AvgCostExcl;
                result=GLOBAL_SESSION.connection.UpdatePrice(STOCK.Description1,STOCK.Variant,cost_parameter,AlwaysOnline,DiscountName,STOCK.SellDecimal,VATRATE,SupplierCost,PRICE);
                return result;
            }catch (Exception ex){
                ex.fillInStackTrace();
                // Exceptions inside the callable are turned into an "E-0006" result. They
                // therefore arrive in onNext and show through ErrorDialog, not through onError.
                result.put(0,"E-0006");
                result.put(1,ex.getMessage());
                return result;
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        StatusView(false,"");
                        try {
                            // Only the status "0" counts as success. Any other code, including
                            // "E-0006", shows the message stored at key 1.
                            if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                SuccessDialog(Utils.Number_Map_String(result,1));
                                // Reload after a successful update so the screen shows the new
                                // price.
                                RefreshMethod();
                            }else{
                                ErrorDialog(Utils.Number_Map_String(result,1));
                            }
                        }catch (Exception ex){
                            ErrorDialog(ex.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only by throwables that the callable does not catch itself.
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Selects which stock cost goes to UpdatePrice as SupplierCost. It defaults to average cost.
     */
    private String cost_parameter="A";
    //------------------------------------------------------
    //CHANGE STOCK COST
    //-------------------------------------------------------------------
    void actChangeCost(){
        StringBuilder Info = new StringBuilder();
        CloseActions();
        // dialog_ is reused by every action. Returning early keeps a dialog that is already
        // visible, and its input, intact. Otherwise setContentView below would replace its layout.
        if (dialog_ != null && dialog_.isShowing()) {return;}
        if (dialog_ == null) {
            dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
        }
        Info.append("<b>").append(STOCK.Description1).append("</b><br>");
        dialog_.setContentView(R.layout.dialog_change_price);
        TextView dTitle = dialog_.findViewById(R.id.title);
        TextInputEditText txtIncl = dialog_.findViewById(R.id.txtIncl);
        TextInputEditText  txtExcl= dialog_.findViewById(R.id.txtExcl);
        Spinner PriceList=dialog_.findViewById(R.id.spPriceCode);
        TextView dMessage = dialog_.findViewById(R.id.message);
        TextView lblHeader=dialog_.findViewById(R.id.lblPriceCode);
        lblHeader.setText("Cost Type");
        ImageButton btnClose = dialog_.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        dMessage.setText(Utils.fromHtml(Info.toString()));
        Button btnOk = dialog_.findViewById(R.id.button);
        // Each label starts with its code letter. The switches below expect StripCode to turn
        // these labels into "B", "C" or "S".
        String[] SIZES={"B - BUY COST","C - LAST COST","S - SUPPLIER LIST COST"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,SIZES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PriceList.setAdapter(adapter);
        PriceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a cost type prefills both fields with the item's current incl/excl pair
                // for that type.
                String ValueStrings=SIZES[position];
                if(ValueStrings==null)return;
                String ValueString=Utils.StripCode(ValueStrings);
                switch (ValueString) {
                    case "B":
                        txtIncl.setText(Utils.formatDecimal(STOCK.BuyCostIncl));
                        txtExcl.setText(Utils.formatDecimal(STOCK.BuyCostExcl));
                        break;
                    case "C":
                        txtIncl.setText(Utils.formatDecimal(STOCK.CostIncl));
                        txtExcl.setText(Utils.formatDecimal(STOCK.CostExcl));
                        break;
                    case "S":
                        txtIncl.setText(Utils.formatDecimal(STOCK.LISTCOSTINCL));
                        txtExcl.setText(Utils.formatDecimal(STOCK.LISTCOSTEXCL));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // When a field loses focus, the other field is recomputed from it. Writing the value back
        // also reformats what was typed.
        txtIncl.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                //when a VAT rate is set or the item is zero-rated, recalc the excl amount
                if(VATRATE!=0||STOCK.VatCode.equalsIgnoreCase("Z")){
                    float Incl=Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                    float Excl=Utils.CalculateExcl(Incl,VATRATE);
                    txtIncl.setText(Utils.formatDecimal(Incl));
                    txtExcl.setText(Utils.formatDecimal(Excl));
                }
            }
        });
        txtExcl.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                //when a VAT rate is set or the item is zero-rated, recalc the incl amount
                if(VATRATE!=0||STOCK.VatCode.equalsIgnoreCase("Z")){
                    float Excl=Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString());
                    float Incl=Utils.CalculateIncl(Excl,VATRATE);
                    txtExcl.setText(Utils.formatDecimal(Excl));
                    txtIncl.setText(Utils.formatDecimal(Incl));
                }
            }
        });
        btnOk.setOnClickListener(view -> {
            try{
                // The selected label maps to a record type: B to STKBCU, C to STKLCU, S to STKSLU.
                String ValueString=(String)PriceList.getSelectedItem();
                if(ValueString!=null){
                       RunHistory HEADER= new RunHistory();
                       HEADER.BRANCH=session.BRANCH;
                       HEADER.CO=session.CO;
                       HEADER.MODCODE=GLOBAL_SESSION.CURRENT_MODULE;
                       HEADER.STOCKCODE=STOCK.StockCode;
                       HEADER.LINKCODE=STOCK.LinkCode;
                    switch (Utils.StripCode(ValueString)) {
                        case "B":
                            HEADER.TXTP="STKBCU";
                            break;
                        case "C":
                            HEADER.TXTP="STKLCU";
                            break;
                        case "S":
                            HEADER.TXTP="STKSLU";
                            break;
                    }
                        // ACTION always mirrors TXTP in every record built on this screen.
                        HEADER.ACTION=HEADER.TXTP;
                        // The amounts are saved exactly as entered. Unlike the purchase order
                        // quantity, there is no check for a positive value here.
                        float Incl=Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                        float Excl=Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString());
                        HEADER.VALUE1=Incl;
                        HEADER.VALUE2=Excl;
                        // Unused value and text slots are set explicitly to 0 and "" in every
                        // action.
                        HEADER.VALUE3=0f;
                        HEADER.VALUE4=0f;
                        HEADER.VALUE5=0f;
                        HEADER.TEXT1="";
                        HEADER.TEXT2="";
                        HEADER.TEXT3="";
                        HEADER.TEXT4="";
                        HEADER.TEXT5="";
                        HEADER.DTOUSER=session.USERCODE;
                        HEADER.DTO=Utils.dateFullFormat.format(new Date());
                        // Every new record starts with STATUS "0".
                        HEADER.STATUS="0";
                        HEADER.Description1=STOCK.Description1;
                        HEADER.Description2=STOCK.Description2;
                        HEADER.Account=STOCK.Supplier;
                        HEADER.PriceCode="";
                        StatusView(true,"Saving Query....");
                        SaveRecord(HEADER);
                        dialog_.dismiss();
                }else {
                    msgDialog=Utils.MessageDialog(curActivity,"Error","Please Select Valid Cost Type",1);
                    msgDialog.show();
                }
            }catch (Exception e){
                msgDialog=Utils.MessageDialog(curActivity,"Error",e.getMessage(),1);
                msgDialog.show();
                dialog_.dismiss();
            }
        });
        dTitle.setText(Utils.fromHtml("Change Cost:"));
        // Open the soft keyboard together with the dialog so input can start right away.
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Clear any busy indicator left by an earlier action before the dialog appears.
        StatusView(false,"");
        dialog_.show();
    }
    //------------------------------------------------------
    //CHANGE BARCODE
    //-------------------------------------------------------------------
    void actChangeBarcodes(){
        StringBuilder Info = new StringBuilder();
        CloseActions();
        if (dialog_ != null && dialog_.isShowing()) {return;}
        if (dialog_ == null) {
            dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
        }
        Info.append("<b>").append(STOCK.Description1).append("</b><br>");
        dialog_.setContentView(R.layout.dialog_change_barcode);
        TextView dTitle = dialog_.findViewById(R.id.title);
        TextInputEditText txtCode = dialog_.findViewById(R.id.txtCode);
        txtCode.setText(STOCK.Barcode);
        TextView dMessage = dialog_.findViewById(R.id.message);
        ImageButton btnClose = dialog_.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        dMessage.setText(Utils.fromHtml(Info.toString()));
        Button btnOk = dialog_.findViewById(R.id.button);
        btnOk.setOnClickListener(view -> {
            try{
                RunHistory HEADER= new RunHistory();
                HEADER.BRANCH=session.BRANCH;
                HEADER.CO=session.CO;
                HEADER.MODCODE=GLOBAL_SESSION.CURRENT_MODULE;
                HEADER.STOCKCODE=STOCK.StockCode;
                HEADER.LINKCODE=STOCK.LinkCode;
                HEADER.TXTP="STKBAR";
                HEADER.ACTION=HEADER.TXTP;
                HEADER.VALUE1=0f;
                HEADER.VALUE2=0f;
                HEADER.VALUE3=0f;
                HEADER.VALUE4=0f;
                HEADER.VALUE5=0f;
                // The new barcode goes into TEXT1. Only an empty value is rejected. Whitespace is
                // not trimmed, so a single space passes.
                HEADER.TEXT1=Objects.requireNonNull(txtCode.getText()).toString();
                HEADER.TEXT2="";
                HEADER.TEXT3="";
                HEADER.TEXT4="";
                HEADER.TEXT5="";
                HEADER.DTOUSER=session.USERCODE;
                HEADER.DTO=Utils.dateFullFormat.format(new Date());
                HEADER.STATUS="0";
                HEADER.Description1=STOCK.Description1;
                HEADER.Description2=STOCK.Description2;
                HEADER.Account=STOCK.Supplier;
                HEADER.PriceCode="";
                if(!HEADER.TEXT1.isEmpty()){
                    StatusView(true,"Saving Query....");
                    SaveRecord(HEADER);
                    dialog_.dismiss();
                }else{
                    msgDialog=Utils.MessageDialog(curActivity,"Error","Please Enter Barcode",1);
                    msgDialog.show();
                }
            }catch (Exception e){
                msgDialog=Utils.MessageDialog(curActivity,"Error",e.getMessage(),1);
                msgDialog.show();
                dialog_.dismiss();
            }
        });
        dTitle.setText(Utils.fromHtml("Barcode Update:"));
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false,"");
        dialog_.show();
    }
    /**
     * Dialog for queuing a purchase order quantity for this item. Only the OK button is wired
     * here.
     */
    void actPlacePurchaseOrder(){
        StringBuilder Info = new StringBuilder();
        CloseActions();
        if (dialog_ != null && dialog_.isShowing()) {return;}
        if (dialog_ == null) {
            dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
        }
        Info.append("<b>").append(STOCK.Description1).append("</b><br>");
        dialog_.setContentView(R.layout.dialog_place_order);
        TextView dTitle = dialog_.findViewById(R.id.title);
        TextInputEditText txtCode = dialog_.findViewById(R.id.txtQuantity);
        TextView dMessage = dialog_.findViewById(R.id.message);
        dMessage.setText(Utils.fromHtml(Info.toString()));
        Button btnOk = dialog_.findViewById(R.id.button);
        btnOk.setOnClickListener(view -> {
            try{
                RunHistory HEADER= new RunHistory();
                HEADER.BRANCH=session.BRANCH;
                HEADER.CO=session.CO;
                HEADER.MODCODE=GLOBAL_SESSION.CURRENT_MODULE;
                HEADER.STOCKCODE=STOCK.StockCode;
                HEADER.LINKCODE=STOCK.LinkCode;
                HEADER.TXTP="PURORD";
                HEADER.ACTION=HEADER.TXTP;
                // The quantity is stored in VALUE1. It must be greater than zero, or no record is
                // saved and the dialog stays open.
                HEADER.VALUE1=Utils.String2Float(Objects.requireNonNull(txtCode.getText()).toString());
                HEADER.VALUE2=0f;
                HEADER.VALUE3=0f;
                HEADER.VALUE4=0f;
                HEADER.VALUE5=0f;
                HEADER.TEXT1="";
                HEADER.TEXT2="";
                HEADER.TEXT3="";
                HEADER.TEXT4="";
                HEADER.TEXT5="";
                HEADER.DTOUSER=session.USERCODE;
                HEADER.DTO=Utils.dateFullFormat.format(new Date());
                HEADER.STATUS="0";
                HEADER.Description1=STOCK.Description1;
                HEADER.Description2=STOCK.Description2;
                HEADER.Account=STOCK.Supplier;
                HEADER.PriceCode="";
                if(HEADER.VALUE1>0){
                    StatusView(true,"Saving Query....");
                    SaveRecord(HEADER);
                    dialog_.dismiss();
                }else{
                    msgDialog=Utils.MessageDialog(curActivity,"Error","Please Enter Quantity",1);
                    msgDialog.show();
                }
            }catch (Exception e){
                msgDialog=Utils.MessageDialog(curActivity,"Error",e.getMessage(),1);
                msgDialog.show();
                dialog_.dismiss();
            }
        });
        dTitle.setText(Utils.fromHtml("Place Purchase Order:"));
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false,"");
        dialog_.show();
    }
    /**
     * Yes/No confirmation that queues a price label print request for this item.
     */
    void actQueryPriceLabel(){
        StringBuilder Info = new StringBuilder();
        CloseActions();
        if (dialog_ != null && dialog_.isShowing()) {return;}
        if (dialog_ == null) {
            dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
        }
        Info.append("Are You Sure,You Want To Query Print Label For <b>").append(STOCK.Description1).append("</b>?<br>");
        dialog_.setContentView(R.layout.dialog_query);
        TextView dTitle = dialog_.findViewById(R.id.title);
        TextView dMessage = dialog_.findViewById(R.id.message);
        ImageButton btnClose = dialog_.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        Button btnYes = dialog_.findViewById(R.id.btnYes);
        Button btnNo = dialog_.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(view -> dialog_.dismiss());
        btnYes.setOnClickListener(view -> {
            try{
                RunHistory HEADER= new RunHistory();
                HEADER.BRANCH=session.BRANCH;
                HEADER.CO=session.CO;
                HEADER.MODCODE=GLOBAL_SESSION.CURRENT_MODULE;
                HEADER.STOCKCODE=STOCK.StockCode;
                HEADER.LINKCODE=STOCK.LinkCode;
                HEADER.TXTP="STKLBL";
                HEADER.ACTION=HEADER.TXTP;
                HEADER.VALUE1=0f;
                HEADER.VALUE2=0f;
                HEADER.VALUE3=0f;
                HEADER.VALUE4=0f;
                HEADER.VALUE5=0f;
                // "Y" in TEXT1 marks the request on an STKLBL record.
                HEADER.TEXT1="Y";
                HEADER.TEXT2="";
                HEADER.TEXT3="";
                HEADER.TEXT4="";
                HEADER.TEXT5="";
                HEADER.DTOUSER=session.USERCODE;
                HEADER.DTO=Utils.dateFullFormat.format(new Date());
                HEADER.STATUS="0";
                HEADER.Description1=STOCK.Description1;
                HEADER.Description2=STOCK.Description2;
                HEADER.Account=STOCK.Supplier;
                HEADER.PriceCode="";
                StatusView(true,"Saving Query....");
                SaveRecord(HEADER);
                dialog_.dismiss();
            }catch (Exception e){
                // Unlike the other actions, an error here leaves the dialog open.
                ErrorDialog(e.getMessage());
            }
        });
        btnNo.setText("[NO]");
        btnYes.setText("[YES]");
        dMessage.setText(Utils.fromHtml(Info.toString()));
        dTitle.setText(Utils.fromHtml("Query Print Price Label:"));
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false,"");
        dialog_.show();
    }

}
