/*
 * Gson model of a report split into activity counts, sales order counts and working-time
 * information. The last of these nests client visit totals and lists of visited and unvisited
 * clients. The top-level class has only getters, so its three sections are filled when the JSON is
 * read. Every nested class is a non-static inner class.
 */
package com.obmemex.obmemex.model.report_old;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obmemex.obmemex.model.Client;

import java.util.ArrayList;

public class RepReport {
    @Expose
    @SerializedName("activities")
    private Activities activities;
    @Expose
    @SerializedName("sales_info")
    private SalesInfo salesInfo;
    @Expose
    @SerializedName("useful_info")
    private UsefulInfo usefulInfo;

    public Activities getActivities() {
        return activities;
    }

    public UsefulInfo getUsefulInfo() {
        return usefulInfo;
    }

    public SalesInfo getSalesInfo() {
        return salesInfo;
    }

    /**
     * Counts of orders by status, read from JSON and exposed through getters only.
     */
    public class SalesInfo {

        /**
         * Mapped from the JSON key "sent_pos", not "sent".
         */
        @Expose
        @SerializedName("sent_pos")
        private int sent;

        @Expose
        @SerializedName("cancelled")
        private int cancelled;

        @Expose
        @SerializedName("accepted")
        private int accepted;

        public int getSent() {
            return sent;
        }

        public int getAccepted() {
            return accepted;
        }

        public int getCancelled() {
            return cancelled;
        }
    }

    /**
     * Working-time figures and client visit details; fields are longs while their setters take
     * int.
     */
    public class UsefulInfo {

        @Expose
        @SerializedName("working_days")
        private long workingDays;

        @Expose
        @SerializedName("working_time")
        private long workingTime;

        @Expose
        @SerializedName("time_at_client")
        private long timeAtClient;

        @Expose
        @SerializedName("time_at_travel")
        private long timeAtTravel;

        @Expose
        @SerializedName("client_visits")
        private ClientVisits clientVisits;

        public long getTimeAtClient() {
            return timeAtClient;
        }

        public long getTimeAtTravel() {
            return timeAtTravel;
        }

        public long getWorkingDays() {
            return workingDays;
        }

        public long getWorkingTime() {
            return workingTime;
        }

        /**
         * These setters accept int, which widens to the long field, so they cannot store values
         * past the int range that JSON deserialization can.
         */
        public void setTimeAtClient(int timeAtClient) {
            this.timeAtClient = timeAtClient;
        }

        public void setTimeAtTravel(int timeAtTravel) {
            this.timeAtTravel = timeAtTravel;
        }

        public void setWorkingDays(int workingDays) {
            this.workingDays = workingDays;
        }

        public void setWorkingTime(int workingTime) {
            this.workingTime = workingTime;
        }

        /**
         * Replaces the whole nested visits object; passing null clears it.
         */
        public void setClientVisits(ClientVisits clientVisits) {
            this.clientVisits = clientVisits;
        }

        public ClientVisits getClientVisits() {
            return clientVisits;
        }

        /**
         * Visit totals plus the clients behind them. The three counts are stored as given, and
         * nothing here checks them against the list sizes or against each other.
         */
        public class ClientVisits {
            @Expose
            @SerializedName("total")
            private int total;
            @Expose
            @SerializedName("visited")
            private int visited;
            @Expose
            @SerializedName("unvisited")
            private int unvisited;

            /**
             * Starts as an empty list when the object is built with new, so the getter gives no
             * null unless a setter or JSON stores one.
             */
            @Expose
            @SerializedName("visited_clients")
            private ArrayList<Client> visitedClients = new ArrayList<>();

            @Expose
            @SerializedName("unvisited_clients")
            private ArrayList<Client> unvisitedClients = new ArrayList<>();

            public int getTotal() {
                return total;
            }

            public int getVisited() {
                return visited;
            }

            public int getUnvisited() {
                return unvisited;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public void setVisited(int visited) {
                this.visited = visited;
            }

            public void setUnvisited(int unvisited) {
                this.unvisited = unvisited;
            }

            /**
             * Returns the stored list itself, so changes the caller makes to it show up in this
             * object.
             */
            public ArrayList<Client> getVisitedClients() {
                return visitedClients;
            }

            /**
             * Keeps the given reference without copying it, so later changes to that list are seen
             * here.
             */
            public void setVisitedClients(ArrayList<Client> visitedClients) {
                this.visitedClients = visitedClients;
            }

            public ArrayList<Client> getUnvisitedClients() {
                return unvisitedClients;
            }

            public void setUnvisitedClients(ArrayList<Client> unvisitedClients) {
                this.unvisitedClients = unvisitedClients;
            }
        }
    }

    /**
     * Counts of visits, photos, tasks and notes, each an int with a plain getter and setter.
     */
    public class Activities {
        @Expose
        @SerializedName("visits_count")
        private int visitsCount;

        @Expose
        @SerializedName("photos_count")
        private int photosCount;

        @Expose
        @SerializedName("tasks_count")
        private int tasksCount;

        @Expose
        @SerializedName("notes_count")
        private int notesCount;

        public int getNotesCount() {
            return notesCount;
        }

        public int getPhotosCount() {
            return photosCount;
        }

        public int getTasksCount() {
            return tasksCount;
        }

        public int getVisitsCount() {
            return visitsCount;
        }

        public void setNotesCount(int notesCount) {
            this.notesCount = notesCount;
        }

        public void setPhotosCount(int photosCount) {
            this.photosCount = photosCount;
        }

        public void setTasksCount(int tasksCount) {
            this.tasksCount = tasksCount;
        }

        public void setVisitsCount(int visitsCount) {
            this.visitsCount = visitsCount;
        }
    }
}
