/*
 * Rebuilds a SafeParcelResponse from a Parcel in the safe-parcel layout. validateObjectHeader
 * yields the end offset, and each pass reads a field header whose id picks the target: 1 is the
 * int version code, 2 a nested Parcel, and 3 a zan built with zan.CREATOR. Fields that never
 * appear keep 0 or null.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zan;

import safeparcel.ParcelReader;

public final class SafeParcelResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      Parcel parcel2 = null;
      zan nested = null;

      while(parcel.dataPosition() < end) {
         int header = ParcelReader.readHeader(parcel);
         int fieldId = ParcelReader.getFieldId(header);
         if (fieldId != 1) {
            if (fieldId != 2) {
               if (fieldId != 3) {
                  // Unknown ids are skipped using their header, so the fields after them are still
                  // read in place.
                  ParcelReader.skipUnknownField(parcel, header);
               } else {
                  nested = ParcelReader.createParcelable(parcel, header, zan.CREATOR);
               }
            } else {
               parcel2 = ParcelReader.createParcel(parcel, header);
            }
         } else {
            versionCode = ParcelReader.readInt(parcel, header);
         }
      }

      ParcelReader.ensureAtEnd(parcel, end);
      return new SafeParcelResponse(versionCode, parcel2, nested);
   }

   @Override
   public final Object[] newArray(int size) {
      return new SafeParcelResponse[size];
   }
}
