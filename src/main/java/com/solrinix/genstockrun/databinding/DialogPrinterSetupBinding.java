/*
 * Exposes the printer-setup dialog's controls as typed fields, alongside the shared close button,
 * action button, message and title. The controls are six spinners, the edtPrinterIP and
 * edtPrinterPort input fields, and seven vw layouts. The inflate overloads build
 * dialog_printer_setup and pass its root to bind. bind performs nineteen child lookups in a fixed
 * order and returns a binding only when all succeed. Every field is public and final, so callers
 * can use any of these views directly, and the references never change after construction.
 */
package com.solrinix.genstockrun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrinix.genstockrun.R;

public final class DialogPrinterSetupBinding implements ViewBinding {
  /**
   * Same view as dback, because bind hands the root to both constructor parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final Spinner edtBTPrinters;

  @NonNull
  public final Spinner edtCPCLPaperSize;

  @NonNull
  public final Spinner edtCPCLPaperType;

  @NonNull
  public final Spinner edtPrintMethod;

  @NonNull
  public final TextInputEditText edtPrinterIP;

  @NonNull
  public final TextInputEditText edtPrinterPort;

  @NonNull
  public final Spinner edtUSBPrinters;

  @NonNull
  public final TextView message;

  @NonNull
  public final Spinner spPrinterTypes;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout vwBTPrinters;

  @NonNull
  public final LinearLayout vwCPCLPaperSize;

  @NonNull
  public final LinearLayout vwCPCLPaperType;

  @NonNull
  public final LinearLayout vwPrintMethod;

  /**
   * vwPrinterIP and vwPrinterPort are typed as TextInputLayout, while the other vw fields are
   * LinearLayout. A change to either type in the layout must be mirrored here and in bind, or the
   * lookup's assignment fails.
   */
  @NonNull
  public final TextInputLayout vwPrinterIP;

  @NonNull
  public final TextInputLayout vwPrinterPort;

  @NonNull
  public final LinearLayout vwUSBPrinters;

  private DialogPrinterSetupBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull Spinner edtBTPrinters,
      @NonNull Spinner edtCPCLPaperSize, @NonNull Spinner edtCPCLPaperType,
      @NonNull Spinner edtPrintMethod, @NonNull TextInputEditText edtPrinterIP,
      @NonNull TextInputEditText edtPrinterPort, @NonNull Spinner edtUSBPrinters,
      @NonNull TextView message, @NonNull Spinner spPrinterTypes, @NonNull TextView title,
      @NonNull LinearLayout vwBTPrinters, @NonNull LinearLayout vwCPCLPaperSize,
      @NonNull LinearLayout vwCPCLPaperType, @NonNull LinearLayout vwPrintMethod,
      @NonNull TextInputLayout vwPrinterIP, @NonNull TextInputLayout vwPrinterPort,
      @NonNull LinearLayout vwUSBPrinters) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.button = button;
    this.dback = dback;
    this.edtBTPrinters = edtBTPrinters;
    this.edtCPCLPaperSize = edtCPCLPaperSize;
    this.edtCPCLPaperType = edtCPCLPaperType;
    this.edtPrintMethod = edtPrintMethod;
    this.edtPrinterIP = edtPrinterIP;
    this.edtPrinterPort = edtPrinterPort;
    this.edtUSBPrinters = edtUSBPrinters;
    this.message = message;
    this.spPrinterTypes = spPrinterTypes;
    this.title = title;
    this.vwBTPrinters = vwBTPrinters;
    this.vwCPCLPaperSize = vwCPCLPaperSize;
    this.vwCPCLPaperType = vwCPCLPaperType;
    this.vwPrintMethod = vwPrintMethod;
    this.vwPrinterIP = vwPrinterIP;
    this.vwPrinterPort = vwPrinterPort;
    this.vwUSBPrinters = vwUSBPrinters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrinterSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment, so the caller must add getRoot() to a
    // container or dialog itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrinterSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflation so the value handed to bind is always the layout
    // root. When it is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_printer_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrinterSetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btnClose;
      // findChildViewById looks only beneath rootView. If the root has no children to search, this
      // first lookup returns null and the error names btnClose.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // dback is the root itself. If the root is a ViewGroup other than LinearLayout, this cast
      // throws ClassCastException instead of the missing-view exception.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.edtBTPrinters;
      // findChildViewById returns the found view without checking it against the declared type. An
      // edtBTPrinters id on a view that is not a Spinner therefore throws ClassCastException at
      // this assignment rather than being treated as missing.
      Spinner edtBTPrinters = ViewBindings.findChildViewById(rootView, id);
      if (edtBTPrinters == null) {
        break missingId;
      }

      id = R.id.edtCPCLPaperSize;
      Spinner edtCPCLPaperSize = ViewBindings.findChildViewById(rootView, id);
      if (edtCPCLPaperSize == null) {
        break missingId;
      }

      id = R.id.edtCPCLPaperType;
      Spinner edtCPCLPaperType = ViewBindings.findChildViewById(rootView, id);
      if (edtCPCLPaperType == null) {
        break missingId;
      }

      id = R.id.edtPrintMethod;
      Spinner edtPrintMethod = ViewBindings.findChildViewById(rootView, id);
      if (edtPrintMethod == null) {
        break missingId;
      }

      id = R.id.edtPrinterIP;
      TextInputEditText edtPrinterIP = ViewBindings.findChildViewById(rootView, id);
      if (edtPrinterIP == null) {
        break missingId;
      }

      id = R.id.edtPrinterPort;
      TextInputEditText edtPrinterPort = ViewBindings.findChildViewById(rootView, id);
      if (edtPrinterPort == null) {
        break missingId;
      }

      id = R.id.edtUSBPrinters;
      Spinner edtUSBPrinters = ViewBindings.findChildViewById(rootView, id);
      if (edtUSBPrinters == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.spPrinterTypes;
      Spinner spPrinterTypes = ViewBindings.findChildViewById(rootView, id);
      if (spPrinterTypes == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vwBTPrinters;
      LinearLayout vwBTPrinters = ViewBindings.findChildViewById(rootView, id);
      if (vwBTPrinters == null) {
        break missingId;
      }

      id = R.id.vwCPCLPaperSize;
      LinearLayout vwCPCLPaperSize = ViewBindings.findChildViewById(rootView, id);
      if (vwCPCLPaperSize == null) {
        break missingId;
      }

      id = R.id.vwCPCLPaperType;
      LinearLayout vwCPCLPaperType = ViewBindings.findChildViewById(rootView, id);
      if (vwCPCLPaperType == null) {
        break missingId;
      }

      id = R.id.vwPrintMethod;
      LinearLayout vwPrintMethod = ViewBindings.findChildViewById(rootView, id);
      if (vwPrintMethod == null) {
        break missingId;
      }

      id = R.id.vwPrinterIP;
      TextInputLayout vwPrinterIP = ViewBindings.findChildViewById(rootView, id);
      if (vwPrinterIP == null) {
        break missingId;
      }

      id = R.id.vwPrinterPort;
      TextInputLayout vwPrinterPort = ViewBindings.findChildViewById(rootView, id);
      if (vwPrinterPort == null) {
        break missingId;
      }

      id = R.id.vwUSBPrinters;
      // This is the nineteenth and final lookup. If only vwUSBPrinters is absent, the eighteen
      // lookups before it all succeed and the exception then names it.
      LinearLayout vwUSBPrinters = ViewBindings.findChildViewById(rootView, id);
      if (vwUSBPrinters == null) {
        break missingId;
      }

      // All nineteen children were found, so the constructor receives only non-null views.
      // rootView is passed twice, once as the root and once as dback.
      return new DialogPrinterSetupBinding((LinearLayout) rootView, btnClose, button, dback,
          edtBTPrinters, edtCPCLPaperSize, edtCPCLPaperType, edtPrintMethod, edtPrinterIP,
          edtPrinterPort, edtUSBPrinters, message, spPrinterTypes, title, vwBTPrinters,
          vwCPCLPaperSize, vwCPCLPaperType, vwPrintMethod, vwPrinterIP, vwPrinterPort,
          vwUSBPrinters);
    }
    // id still holds the value set just before the failed lookup, so getResourceName yields that
    // view's full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
