/*
 * OK handler of the billing result dialog. It reruns the activity's onResume to restart timer and
 * sound, and clears inProgress so selectProduct accepts a new purchase. Only then does it report
 * payresult to the engine.
 */
package tangram.engine.tools;

import android.content.DialogInterface;

final class PayDialogListener implements DialogInterface.OnClickListener
{
  final MessageHandler handler;
  PayDialogListener(MessageHandler handler)
  {
      super();

      this.handler=handler;
   }

  public final void onClick(DialogInterface dialog, int which)
  {
      dialog.dismiss();
      handler.midlet.onResume();
  	  PaymentManager.inProgress=false;
  	  systools.sstl.yayoCallback(handler.midlet.payresult);
  	  
  	  
   }
}
