/*
 * Plain data holder for a reverse-geocoding reply: a numeric status plus a nested regeocode whose
 * address component keeps each part as Object, since the sample shows objects for some parts and
 * arrays for others.
 */
package bf.medical.vclient.fun.event;

public class AmapLocaltionEntity {

    /**
     * status : 1
     * regeocode : {"addressComponent":{"province":{},"city":[],"district":[],"country":{}}}
     */

    public int status;
    public Regeocode regeocode;

    public class Regeocode {

        /**
         * addressComponent : {"province":{},"city":[],"district":[],"country":{}}
         */

        public AddressComponent addressComponent;

    }

    public class AddressComponent {

        /**
         * province : {}
         * city : []
         * district : []
         * country : {}
         */

        public Object province;
        public Object city;
        public Object district;
        public Object country;

    }
}
