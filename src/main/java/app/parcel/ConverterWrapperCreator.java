/*
 * Rebuilds a zaa from a Parcel by walking tagged fields until the object's end offset. Field 1
 * gives the version code, field 2 a nested StringToIntConverter, and any other id is skipped. The
 * read position is checked against the end offset before construction.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zaa;

import app.safeparcel.SafeParcelReader;

public final class ConverterWrapperCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      // Absent fields keep these defaults, so a parcel without field 2 yields a zaa holding a null
      // converter. A repeated id overwrites the earlier value.
      StringToIntConverter converter = null;

      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               break;
            case 2:
               converter = SafeParcelReader.createParcelable(parcel, header, StringToIntConverter.CREATOR);
               break;
            default:
               SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zaa(versionCode, converter);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zaa[size];
   }
}
