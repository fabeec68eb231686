/*
 * Rebuilds a zac from a Parcel. Fields 1 and 3 are ints read as version code and value, field 2 is
 * the string key, and other ids are skipped. The position is checked against the end offset before
 * construction.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.zac;

import app.safeparcel.SafeParcelReader;

public final class FieldEntryCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      String key = null;
      // Missing fields stay at 0 or null. For example, a parcel carrying only field 2 gives
      // versionCode 0, that key and value 0.
      int value = 0;

      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);

         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               break;
            case 2:
               key = SafeParcelReader.createString(parcel, header);
               break;
            case 3:
               value = SafeParcelReader.readInt(parcel, header);
               break;
            default:
               SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);

      return new zac(versionCode, key, value);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zac[size];
   }
}
