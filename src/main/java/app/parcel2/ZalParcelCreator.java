/*
 * Rebuilds a zal from a Parcel in the safe-parcel layout, reading fields up to the end offset
 * given by validateObjectHeader. Id 1 is the int version code, 2 a String, and 3 a typed list of
 * zam built with zam.CREATOR. Missing fields stay 0 or null, and the values reach the zal
 * constructor in that order.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zam;

import java.util.ArrayList;

import safeparcel.ParcelReader;

public final class ZalParcelCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      String str = null;
      ArrayList arrayList = null;

      // Each read advances the data position, which is what ends the loop at the offset.
      while(parcel.dataPosition() < end) {
         int header = ParcelReader.readHeader(parcel);
         int fieldId = ParcelReader.getFieldId(header);
         if (fieldId != 1) {
            if (fieldId != 2) {
               if (fieldId != 3) {
                  ParcelReader.skipUnknownField(parcel, header);
               } else {
                  arrayList = ParcelReader.createTypedList(parcel, header, zam.CREATOR);
               }
            } else {
               str = ParcelReader.createString(parcel, header);
            }
         } else {
            versionCode = ParcelReader.readInt(parcel, header);
         }
      }

      ParcelReader.ensureAtEnd(parcel, end);
      return new zal(versionCode, str, arrayList);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zal[size];
   }
}
