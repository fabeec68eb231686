/*
 * Rebuilds a ModuleInstallResponse from a SafeParcel-encoded Parcel: field 1 is the session id,
 * field 2 a boolean flag, and other ids are skipped.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ModuleInstallResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // These are the defaults used when a field is absent: the flag is false and sessionId is 0.
      boolean flag = false;
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int sessionId = 0;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         int fieldId = SafeParcelReader.getFieldId(header);
         if (fieldId != 1) {
            if (fieldId != 2) {
               SafeParcelReader.skipUnknownField(parcel, header);
            } else {
               flag = SafeParcelReader.readBoolean(parcel, header);
            }
         } else {
            sessionId = SafeParcelReader.readInt(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      // The constructor takes the session id first and the flag second, the reverse of the order
      // the locals are declared above.
      return new ModuleInstallResponse(sessionId, flag);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ModuleInstallResponse[size];
   }
}
