/*
 * Rebuilds a StringToIntConverter from a Parcel. Field 1 is the version code and field 2 a typed
 * list whose entries are decoded with zac.CREATOR; other ids are skipped. The position is checked
 * against the end offset before construction.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zac;

import java.util.ArrayList;

import app.safeparcel.SafeParcelReader;

public final class StringToIntConverterCreator implements Parcelable.Creator{
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      // The list stays null when field 2 is absent, and is handed to the constructor as it was
      // read.
      ArrayList arrayList = null;

      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);

         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               break;
            case 2:
               arrayList = SafeParcelReader.createTypedList(parcel, header, zac.CREATOR);
               break;
            default:
               SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);

      return new StringToIntConverter(versionCode, arrayList);
   }

   @Override
   public final Object[] newArray(int size) {
      return new StringToIntConverter[size];
   }
}
