/*
 * Wraps a Baidu MapView in a ConstraintLayout and serves it as a MapDelegate. The two-argument
 * constructor attaches the map, enables the location layer, and starts location requests about
 * once a second. The first fix zooms and centres the map, then starts or refreshes the offline map
 * for the reported city code. addMarker converts GPS coordinates to Baidu coordinates and draws a
 * rotated marker, skipping repeats. The host must forward onResume, onPause and onDestroy, and
 * must call setMapOnClickListener before the map can be tapped.
 */
package com.selrevio.imagetransmission.map

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap
import maps.MapDelegate
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.offline.MKOfflineMap
import com.baidu.mapapi.map.offline.MKOfflineMapListener
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.CoordinateConverter
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import java.lang.ref.WeakReference

class BaiduMapView(context: Context) :  ConstraintLayout(context), MapDelegate,
    MKOfflineMapListener, BaiduMap.OnMapClickListener {
    private val mapView = MapView(context)
    private val locationClient = LocationClient(context)
    private var offlineMap: MKOfflineMap? = null  //离线地图
    private var locationMarker: Overlay? = null
    /**
     * Keeps the unconverted GPS input so that, with lastRotation, addMarker can spot a repeat call
     * and skip it.
     */
    private var lastPosition: LatLng? = null
    private var lastRotation: Int = 0
    /**
     * lateinit: a map click before setMapOnClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mClickListener: OnClickListener

    /**
     * Only this constructor attaches and initialises the map; the one-argument primary constructor
     * leaves the layout empty.
     */
    constructor(context: Context, mode: Int) : this(context) {
        addView(mapView)
        initMap(mode)
    }

    /**
     * mode goes straight to setMapType, so it must be a Baidu map-type value, not the 0/1 codes
     * that setMapMode translates.
     */
    fun initMap(mode: Int) {
        //开启定位图层
        mapView.map.setMyLocationEnabled(true)
        //配置定位图层显示方式
        val config = MyLocationConfiguration(
            MyLocationConfiguration.LocationMode.FOLLOWING,
            true,  //BitmapDescriptorFactory: 定位图标
            BitmapDescriptorFactory.fromResource(R.drawable.ic_location),  //配置精度圈填充颜色
            0xAA569CF6.toInt(),  //配置精度圈边框颜色
            0xAA569C00.toInt()
        )
        mapView.map.setMyLocationConfiguration(config)
        //地图类型
        mapView.map.setMapType(mode)
        //设置定位sdk
        val option = LocationClientOption()
        option.openGps = true
        option.coorType = "bd09ll"//百度经纬度坐标
        // The scan interval is in milliseconds, so 1000 asks for a fix about every second.
        option.scanSpan = 1000
        //需要地址信息
        option.setIsNeedAddress(true)
        //打开gps
        option.setOpenGps(true)
        locationClient.locOption = option
        //获取定位结果
        val listener = LocationListener(WeakReference(this))
        //注册监听并启动
        locationClient.registerLocationListener(listener)
        locationClient.start()
        mapView.map.setOnMapClickListener(this)
    }

    /**
     * Initialises MKOfflineMap on first use, with this view as its listener. For a matching city
     * it restarts an incomplete download or applies an available update, then returns. With no
     * match it starts a download of cityCode.toInt(), which throws NumberFormatException for a
     * non-numeric code.
     */
    fun downloadOfflineMap(cityCode: String) {
        if (offlineMap == null) {
            //初始化离线地图
            offlineMap = MKOfflineMap()
            //初始化offlineMap, this=MKOfflineMapListener
            offlineMap!!.init(this)
        }
        //获取离线地图更新信息
        val updateInfo = offlineMap?.allUpdateInfo
        if (updateInfo != null) {
            for (item in updateInfo) {
                Logcat.d(
                    "BaiduMapView",
                    "city name " + item.cityName + ", id: " + item.cityID +
                            ", ratio: " + item.ratio + ", status: " + item.status
                )
                // A partial download for city ID 1 is removed on every call, whatever cityCode is.
                if (item.cityID == 1) {
                    if (item.ratio != 100) {
                        offlineMap?.remove(item.cityID)
                    }
                }

                if (item.cityID.toString() == cityCode) {
                    Logcat.d("BaiduMapView", "found offline map of " + item.cityName +
                            ", ratio: " + item.ratio + "，update: " + item.update)
                    // A ratio below 100 means the earlier download is incomplete, so it is removed
                    // and started again from scratch.
                    if (item.ratio != 100) {
                        offlineMap?.remove(item.cityID)
                        offlineMap?.start(item.cityID)
                    } else {
                        if (item.update) {
                            offlineMap?.update(item.cityID)
                        }
                    }

                    return
                }
            }
        }

        //can not find, start download
        offlineMap?.start(cityCode.toInt())
    }

    /**
     * All three cases only log. For TYPE_DOWNLOAD_UPDATE, value is the city ID used to look up its
     * progress ratio.
     */
    override fun onGetOfflineMapState(type: Int, value: Int) {
        when (type) {
            MKOfflineMap.TYPE_NEW_OFFLINE -> {
                val result = String.format("add offlinemap num:%d", value)
                Logcat.d("BaiduMapView", result)
            }

            MKOfflineMap.TYPE_DOWNLOAD_UPDATE -> {
                //downloading offline data result
                val update = offlineMap?.getUpdateInfo(value)
                if (update != null) {
                    val city = update.cityName
                    val progress = String.format(" offlinemap progress:%d", update.ratio)
                    Logcat.d("BaiduMapView", "city: $city$progress")
                }
            }

            MKOfflineMap.TYPE_VER_UPDATE -> {
                //check offlinedata version
                val result = String.format("add offlinemap num:%d", value)
                Logcat.d("BaiduMapView", result)
            }
        }

    }

    override fun onMapClick(latLng: LatLng?) {
        Logcat.d("BaiduMapView", "onMapClick, position: $latLng")
        //通知cockpit view show或者hide map
        mClickListener.onClick(this)
    }

    override fun onMapPoiClick(poi: MapPoi?) {
        Logcat.d("BaiduMapView", "onMapPoiClick, position: $poi")
    }

    //need to be call in activity or fragment
    override fun onResume() {
        mapView.onResume()
        // Restarts the location requests that onPause stopped.
        locationClient.start()
    }

    //need to be call in activity or fragment
    override fun onPause() {
        mapView.onPause()
        locationClient.stop()
    }

    /**
     * Clears the saved marker state so that an addMarker call after recreation is not skipped as a
     * repeat.
     */
    override fun onDestroy() {
        mapView.onDestroy()
        locationClient.stop()
        offlineMap?.destroy()
        lastPosition = null
        lastRotation = 0
        locationMarker?.remove()
        locationMarker = null
    }

    /**
     * type: 0 标准地图, 1 卫星地图, 其他 空白地图
     */
    override fun setMapMode(type: Int) {
        when (type) {
            0 -> {
                mapView.map.mapType = BaiduMap.MAP_TYPE_NORMAL
            }
            1 -> {
                mapView.map.mapType = BaiduMap.MAP_TYPE_SATELLITE
            }
            else -> {
                mapView.map.mapType = BaiduMap.MAP_TYPE_NONE
            }
        }
    }

    override fun setMapOnClickListener(listener: OnClickListener) {
        this.mClickListener = listener
    }

    /**
     * baiduMap is read once when the listener is built. Each update still checks the weak
     * reference, so fixes are ignored once the view has been collected.
     */
    private class LocationListener(private val reference: WeakReference<BaiduMapView>) :
        BDAbstractLocationListener() {
        private var firstLocate = true
        private val baiduMap = reference.get()?.mapView?.map

        override fun onReceiveLocation(location: BDLocation?) {
            if (location != null && null != reference.get()) {
                Logcat.d(
                    "BaiduMapView",
                    "location, radius: " + location.getRadius() +
                            ", latitude: " + location.latitude +
                            ", longitude: " + location.longitude +
                            ", locType: " + location.locType +
                            ", cityCode: " + location.cityCode +      //下载离线地图对应的cityCode
                            ", city: " + location.city +
                            ", firstLocate: " + firstLocate
                )
                // Only the first fix zooms to level 16, centres on the location, and requests the
                // offline map. firstLocate is cleared before the download so this runs once per
                // listener.
                if (firstLocate) {
                    //zoom to
                    val zoomTo = MapStatusUpdateFactory.zoomTo(16f)
                    baiduMap?.animateMapStatus(zoomTo)
                    val newLatLng =
                        MapStatusUpdateFactory.newLatLng(
                            LatLng(
                                location.latitude,
                                location.longitude
                            )
                        )
                    baiduMap?.animateMapStatus(newLatLng)

                    firstLocate = false
                    val cityCode: String? = location.cityCode
                    if (!cityCode.isNullOrEmpty()) {
                        reference.get()?.downloadOfflineMap(cityCode)
                    }
                }

                // Every fix refreshes the location layer with its accuracy radius and direction.
                val locationData =
                    MyLocationData.Builder().accuracy(location.radius)
                        .direction(location.direction)
                        .latitude(location.latitude).longitude(
                            location.longitude
                        ).build()
                baiduMap?.setMyLocationData(locationData)
            }
        }
    }

    /**
     * x is used as latitude and y as longitude. A call with the same coordinates and rotation,
     * while the marker is still on the map, changes nothing. Otherwise the old marker is removed
     * and a new one is added at the converted position.
     */
    override fun addMarker(x: Double, y: Double, orientation: Int) {
        if (lastPosition?.latitude == x  && lastPosition?.longitude == y &&
            locationMarker != null && !locationMarker!!.isRemoved && lastRotation == orientation) {
            Logcat.w("BaiduMapView", "current position equal prev, and mark has been added")
            return
        }

        locationMarker?.remove()
        locationMarker = null

        // Stores the raw GPS values before conversion, matching what the repeat check at the top
        // compares against.
        lastPosition = LatLng(x, y)
        //获取坐标
        val converter = CoordinateConverter()
        converter.from(CoordinateConverter.CoordType.GPS)
        converter.coord(lastPosition)
        val desLatLng = converter.convert()

        //构建marker图标
        val drawable: Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_uav)
        val bitmap = if (drawable != null) drawable.toBitmap() else null
        val bitmapDes = BitmapDescriptorFactory.fromBitmap(bitmap)
        //构建MarkerOption，用于在地图上添加Marker
        val option = MarkerOptions().position(desLatLng)
            .rotate(-orientation.toFloat()).icon(bitmapDes)
        lastRotation = orientation
        //在地图上添加Marker，并显示
        locationMarker = mapView.map.addOverlay(option)
    }

    companion object
}
