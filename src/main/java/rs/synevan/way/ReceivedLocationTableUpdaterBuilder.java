/*
 * Fluent builder gathering a received location's fields before creating a
 * ReceivedLocationTableUpdater. Each setter stores one value and returns the same builder so calls
 * can chain; fields never set keep Java defaults (null strings, zero numbers) and reach the
 * updater as they are.
 */
package rs.synevan.way;

public class ReceivedLocationTableUpdaterBuilder {

    private String id, latitude, longitude;
    private long time;
    private int accuraccy, speed, batteryLevel;


    public ReceivedLocationTableUpdaterBuilder(){

    }

    public ReceivedLocationTableUpdaterBuilder setId(String id){
        this.id = id;
        return this;
    }

    public ReceivedLocationTableUpdaterBuilder setLatitude(String latitude){
        this.latitude = latitude;
        return this;
    }

    public ReceivedLocationTableUpdaterBuilder setLongitude(String longitude){
        this.longitude = longitude;
        return this;
    }

    public ReceivedLocationTableUpdaterBuilder setTime(long time){
        this.time = time;
        return this;
    }

    public ReceivedLocationTableUpdaterBuilder setAccuraccy(int accuraccy){
        this.accuraccy = accuraccy;
        return this;
    }

    public ReceivedLocationTableUpdaterBuilder setSpeed(int speed){
        this.speed = speed;
        return this;
    }

    public ReceivedLocationTableUpdaterBuilder setBatteryLevel(int batteryLevel){
        this.batteryLevel = batteryLevel;
        return this;
    }

    /**
     * Each call creates a new updater from the values held at that moment, passed in the
     * constructor's order of id, latitude, longitude, time, accuracy, speed and battery level.
     */
    public ReceivedLocationTableUpdater createReceivedLocationTableUpdater(){
        return new ReceivedLocationTableUpdater(this.id, this.latitude, this.longitude, this.time, this.accuraccy, this.speed, this.batteryLevel);
    }
}
