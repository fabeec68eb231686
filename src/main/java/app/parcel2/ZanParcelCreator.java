/*
 * Rebuilds a zan from a Parcel in the safe-parcel layout, reading fields up to the end offset
 * given by validateObjectHeader. Id 1 is the int version code, 2 a typed list of zal read with
 * zal.CREATOR, and 3 a String. Missing fields stay 0 or null.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zan;

import java.util.ArrayList;

import safeparcel.ParcelReader;

public final class ZanParcelCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      ArrayList arrayList = null;
      String str = null;

      while(parcel.dataPosition() < end) {
         int header = ParcelReader.readHeader(parcel);
         int fieldId = ParcelReader.getFieldId(header);
         if (fieldId != 1) {
            if (fieldId != 2) {
               if (fieldId != 3) {
                  // Unknown ids are skipped using their header rather than failing the read.
                  ParcelReader.skipUnknownField(parcel, header);
               } else {
                  str = ParcelReader.createString(parcel, header);
               }
            } else {
               // Here the list comes before the string, the reverse of the zal layout.
               arrayList = ParcelReader.createTypedList(parcel, header, zal.CREATOR);
            }
         } else {
            versionCode = ParcelReader.readInt(parcel, header);
         }
      }

      ParcelReader.ensureAtEnd(parcel, end);
      return new zan(versionCode, arrayList, str);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zan[size];
   }
}
