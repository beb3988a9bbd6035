package jp.ne.zallenor.unofficial.util;

/**
 * 回転楕円体モデルでの緯度経度間距離計算ユーティリティ
 * 
 * 使い方<br>
 * 
 * <blockquote>
 * 
 * <pre>
 *   {@code
 *   double lat1 = 35.0;
 *   double lon1 = 139.0;
 *   double lat2 = 52.0;
 *   double lon2 = 133.0;
 *   System.out.println("直列距離       		: " + EMMapUtils.compDistance(lat1, lon1, lat2, lon2));
 *   System.out.println("地表面に沿った距離	: " + EMMapUtils.compSurfaceDistance(lat1, lon1, lat2, lon2));
 *  }
 * </pre>
 * 
 * </blockquote>
 */
public final class EMMapUtils {
    // 赤道半径(m)
    public static final double EQUATOR_RADIUS = 6378136.0;

    // 地球定義(離心率の二乗)
    public static final double EARTH_DEFINE_ONE = 0.00669447;

    // RAD計算係数
    public static final double RAD_COEFFICIENT = Math.PI / 180.0;

    /**
     * 度数法から弧度法
     * 
     * @param aDegree 度数法
     * @return 弧度法
     */
    public static double convRad(double aDegree) {
        return RAD_COEFFICIENT * aDegree;
    }

    /**
     * 緯度経度から２点間の距離の算出
     * 
     * @param aXLatitude X地点緯度(-90から90)
     * @param aXLongitude X地点経度(-180から180)
     * @param aYLatitude Y地点緯度(-90から90)
     * @param aYLongitude Y地点経度(-180から180)
     * @return 距離(km）
     */
    public static double compDistance(double aXLatitude, double aXLongitude, double aYLatitude, double aYLongitude) {
        // 弧度の算出
        double xLatitude = EMMapUtils.convRad(aXLatitude);
        double xLongitude = EMMapUtils.convRad(aXLongitude < 0 ? 360 + aXLongitude : aXLongitude);
        double yLatitude = EMMapUtils.convRad(aYLatitude);
        double yLongitude = EMMapUtils.convRad(aYLongitude < 0 ? 360 + aYLongitude : aYLongitude);

        // ＸＹＺ座標の算出
        double tmpCoefficientX = EQUATOR_RADIUS / Math.sqrt(1 - EARTH_DEFINE_ONE * Math.sin(xLatitude) * Math.sin(xLatitude)); // 係数
        double tmpX1 = tmpCoefficientX * Math.cos(xLatitude) * Math.cos(xLongitude);
        double tmpY1 = tmpCoefficientX * Math.cos(xLatitude) * Math.sin(xLongitude);
        double tmpZ1 = tmpCoefficientX * (1 - EARTH_DEFINE_ONE) * Math.sin(xLatitude);

        double tmpCoefficientY = EQUATOR_RADIUS / Math.sqrt(1 - EARTH_DEFINE_ONE * Math.sin(yLatitude) * Math.sin(yLatitude)); // 係数
        double tmpX2 = tmpCoefficientY * Math.cos(yLatitude) * Math.cos(yLongitude);
        double tmpY2 = tmpCoefficientY * Math.cos(yLatitude) * Math.sin(yLongitude);
        double tmpZ2 = tmpCoefficientY * (1 - EARTH_DEFINE_ONE) * Math.sin(yLatitude);

        // 距離の算出
        return Math.sqrt((tmpX1 - tmpX2) * (tmpX1 - tmpX2) + (tmpY1 - tmpY2) * (tmpY1 - tmpY2) + (tmpZ1 - tmpZ2)
                * (tmpZ1 - tmpZ2))
                / 1000;
    }

    /**
     * 直線距離から赤道半径の球面に沿った距離を算出
     * 
     * @param aXLatitude X地点緯度(-90から90)
     * @param aXLongitude X地点経度(-180から180)
     * @param aYLatitude Y地点緯度(-90から90)
     * @param aYLongitude Y地点経度(-180から180)
     * @return 球面に沿った距離(km）
     */
    public static double compSurfaceDistance(double aXLatitude, double aXLongitude, double aYLatitude, double aYLongitude) {
        // compDistance は km、EQUATOR_RADIUS は m なので単位を揃える
        double halfChordRatio = Math.min(1.0, compDistance(aXLatitude, aXLongitude, aYLatitude, aYLongitude) * 1000 / 2 / EQUATOR_RADIUS);
        return 2 * EQUATOR_RADIUS * Math.asin(halfChordRatio) / 1000;
    }
}
