/*
 * Rebuilds a ModuleAvailabilityResponse from a SafeParcel-encoded Parcel: field 1 is read as the
 * availability flag, field 2 as the status int, and any other field id is skipped.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ModuleAvailabilityResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      boolean available = false;
      int end = SafeParcelReader.validateObjectHeader(parcel);

      int status;
      int value;
      // status only changes through value at the end of each pass. Field 2 loads value from the
      // parcel, and every other branch copies status back into value, so status keeps the last int
      // read for field 2.
      for(status = 0; parcel.dataPosition() < end; status = value) {
         int header = SafeParcelReader.readHeader(parcel);
         value = SafeParcelReader.getFieldId(header);
         if (value != 1) {
            if (value != 2) {
               value = status;
               SafeParcelReader.skipUnknownField(parcel, header);
            } else {
               value = SafeParcelReader.readInt(parcel, header);
            }
         } else {
            available = SafeParcelReader.readBoolean(parcel, header);
            value = status;
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new ModuleAvailabilityResponse(available, status);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ModuleAvailabilityResponse[size];
   }
}
